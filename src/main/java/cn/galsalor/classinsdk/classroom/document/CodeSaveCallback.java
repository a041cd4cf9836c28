/*
 * Takes the editor's code as a wrapped string, strips the wrapping, encodes it and uploads it for
 * the current file. The request runs on the IO scheduler, and its result or failure is shown as a
 * toast on the main thread.
 */
package cn.galsalor.classinsdk.classroom.document;

import android.webkit.ValueCallback;
import android.widget.Toast;

import cn.galsalor.classin.logger.EOLogger;
import cn.galsalor.classinsdk.R;
import cn.galsalor.classinsdk.classroom.api.ClassroomRepository;
import cn.galsalor.classinsdk.classroom.codec.text.CodeTextEncoder;
import cn.galsalor.classinsdk.classroom.httpservice.response.BaseResponse;

import com.growingio.android.sdk.autoburry.VdsAgent;

class CodeSaveCallback implements ValueCallback<String>{
    final DocumentCoderView coderView;

    CodeSaveCallback(DocumentCoderView coderView) {
        this.coderView = coderView;
    }

    public void saveCode(String value){
        // Drops the first and last character of the received value: a 5-character value "abc" in
        // quotes yields abc. A value shorter than 2 characters throws.
        String originCode = value.substring(1, value.length() - 1);
        String saveText = CodeTextEncoder.encode(originCode);
        // The subscription is kept in coderView.disposable so the view can dispose it. The IO
        // scheduler keeps the upload off the main thread, and observeOn brings results back to it
        // because toasts need it.
        coderView.disposable = ClassroomRepository.getInstance()
                .requestServerInfo(coderView.loginId, coderView.getFileID(), saveText)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::showSaveResult, this::logError);
    }

    @Override
    public void onReceiveValue(String value) {
        this.saveCode(value);
    }

    private void showSaveResult(BaseResponse response) throws Exception {
        EOLogger.i("document", response.getErrorInfo().toString());
        // Errno 1 is treated as success and shows the localized success text; any other errno
        // shows the server's own error message.
        if (response.getErrorInfo().getErrno() == 1) {
            Toast toast = Toast.makeText(coderView.getContext(), coderView.getContext().getString(R.string.class_room_code_view_save_success), Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast);
        } else {
            Toast toast = Toast.makeText(coderView.getContext(), response.getErrorInfo().getError(), Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast);
        }
    }

    /**
     * Prints the failure, then tells the user with a short toast that the network failed, so the code is not saved.
     */
    private void logError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
        Toast toast = Toast.makeText(coderView.getContext(), coderView.getContext().getString(R.string.net_error), Toast.LENGTH_SHORT);
        toast.show();
        VdsAgent.showToast(toast);
    }
}
