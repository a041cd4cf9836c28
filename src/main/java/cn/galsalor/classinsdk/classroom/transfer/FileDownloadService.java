package cn.galsalor.classinsdk.classroom.transfer;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * Files on the CDN host: as text, or streamed.
 */
public interface FileDownloadService {
    @GET
    Observable<String> fetchDocument(@Url String url);

    @Streaming
    @GET
    Observable<ResponseBody> downloadFile(@Url String url);
}
