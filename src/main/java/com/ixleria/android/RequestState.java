/*
 * Wraps one request's state: a Status, the data, and the message and code fields inherited from
 * BaseResponseMode. The mutators change this object and return it, so calls can be chained. Going
 * to FAILURE or LOADING clears the data, so old data never stays next to a new state.
 */
package com.ixleria.android;

public class RequestState<T> extends BaseResponseMode {

    private Status status;

    private T obj;

    public RequestState(Status status, T data, String message) {
        this.status = status;
        obj = data;
        this.message = message;
    }

    /**
     * Leaves status null, so isSuccess, isFailure and isStartLoading all return false until a
     * mutator is called.
     */
    public RequestState() {
    }

    public boolean isSuccess(){
        return status == Status.SUCCESS;
    }

    public boolean isFailure(){
        return status == Status.FAILURE;
    }

    public boolean isStartLoading(){
        return status == Status.LOADING;
    }



    public Status getStatus() {
        return status;
    }


    public T getData() {
        return obj;
    }


    /**
     * Does not clear message or code, so a message from an earlier failure stays after success.
     */
    public RequestState<T> success(T t) {
        obj = t;
        status = Status.SUCCESS;
        return this;
    }

    public RequestState<T> failure(String message) {
        obj = null;
        status = Status.FAILURE;
        this.message = message;
        return this;
    }
    public RequestState<T> failure(int code, String message) {
        obj = null;
        status = Status.FAILURE;
        this.message = message;
        this.code = code;
        return this;
    }

    /**
     * Call when a request starts; it clears the data but keeps message and code.
     */
    public RequestState<T> onRequestPre(){
        obj = null;
        status = Status.LOADING;
        return this;
    }


    public enum Status {
        SUCCESS,
        FAILURE,
        LOADING
    }
}
