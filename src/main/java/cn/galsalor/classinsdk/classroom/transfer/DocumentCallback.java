package cn.galsalor.classinsdk.classroom.transfer;

/**
 * Told the text of a file fetched from the CDN host, or why it failed.
 */
public interface DocumentCallback {
    void onSuccess(String fileContent);

    void onError(String error);

    void onComplete();
}
