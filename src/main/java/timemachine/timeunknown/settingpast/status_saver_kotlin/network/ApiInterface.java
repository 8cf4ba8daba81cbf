package timemachine.timeunknown.settingpast.status_saver_kotlin.network;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import timemachine.timeunknown.settingpast.status_saver_kotlin.model.BasicResponse;
import timemachine.timeunknown.settingpast.status_saver_kotlin.model.LiveVersionResponse;
import timemachine.timeunknown.settingpast.status_saver_kotlin.model.SectorResponse;

/** The app's backend calls. */
public interface ApiInterface {
    @GET("live-version")
    Call<LiveVersionResponse> getLiveVersion();

    @POST("sync-data/device_details")
    Call<BasicResponse> syncDeviceDetails(@Body Map<String, String> details);

    @POST("sync-data/locations")
    Call<BasicResponse> syncLocations(@Body Map<String, String> locations);

    @POST("sector-for-packages")
    Call<SectorResponse> sectorForPackages(@Body List<String> packages);

    @POST("instance")
    Call<BasicResponse> registerInstance(@Body Map<String, String> instance);
}
