/*
 * Wraps the AMap location client and sends each successful fix to every RxJava subscriber as a
 * LocationBean. init must run before start, because start and stop do nothing while the client is
 * null; subscribers can be added at any time through addLocationObserver. The location callback
 * iterates a copy-on-write list of emitters, so subscribing or disposing on another thread during
 * a broadcast does not disturb the loop. Failed fixes are only logged and never reach subscribers,
 * and nothing in this class completes or errors the stream, so subscriptions last until disposed.
 */
package com.galtafen.location;

import android.content.Context;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Cancellable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationManager {

    private AMapLocationClient mLocationClient;

    private static LocationManager mInstance;

    /**
     * Emitters of live subscriptions. Subscription and dispose threads add and remove entries
     * while the location callback iterates, which is why a CopyOnWriteArrayList is used.
     */
    private List<ObservableEmitter<LocationBean>> mEmitterList = new CopyOnWriteArrayList<>();

    /**
     * Built once per instance and shared by every subscriber; each subscribe call runs the create
     * block again and so registers its own emitter.
     */
    private Observable<LocationBean> mObservable;

    private LocationManager() {
        // Each subscription adds its emitter to mEmitterList, and disposing removes it again.
        // Every subscriber keeps getting fixes until disposed. The add runs on an io thread, and delivery
        // happens on the main thread.
        mObservable = Observable.create(new ObservableOnSubscribe<LocationBean>() {
            @Override
            public void subscribe(final ObservableEmitter<LocationBean> emitter) throws Exception {
                mEmitterList.add(emitter);
                emitter.setCancellable(new Cancellable() {
                    @Override
                    public void cancel() throws Exception {
                        mEmitterList.remove(emitter);
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public static LocationManager getInstance() {
        if (mInstance == null) {
            mInstance = new LocationManager();
        }
        return mInstance;
    }

    public void init(Context context) {
        try {
            // Consent is recorded before the client is created. If construction throws, the catch
            // only prints the trace, so on a first call mLocationClient stays null and start and
            // stop become no-ops.
            AMapLocationClient.updatePrivacyShow(context,true,true);
            AMapLocationClient.updatePrivacyAgree(context,true);
            //初始化定位
            mLocationClient = new AMapLocationClient(context);

            //设置定位回调监听
            mLocationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation aMapLocation) {
                    // A null result or a non-zero error code produces no LocationBean, so
                    // subscribers see nothing for that attempt.
                    if (aMapLocation != null) {
                        if (aMapLocation.getErrorCode() == 0) {
                            //定位成功
                            //获取当前定位结果来源，如网络定位结果，详见定位类型表
                            aMapLocation.getLocationType();
                            //纬度
                            aMapLocation.getLatitude();
                            //经度
                            aMapLocation.getLongitude();
                            //定位精度
                            aMapLocation.getAccuracy();

                            Log.i("获取定位成功",aMapLocation.getCity());

                            // Strips the city suffix character, for example "杭州市" becomes "杭州";
                            // replace removes every occurrence, not only a trailing one.
                            String city = aMapLocation.getCity().replace("市", "");
                            String province = aMapLocation.getProvince();
                            String cityCode = aMapLocation.getCityCode();

                            double longitude = aMapLocation.getLongitude();
                            double latitude = aMapLocation.getLatitude();

                            // A new bean is built for each fix, and all current subscribers
                            // receive that same instance.
                            LocationBean locationBean = new LocationBean();
                            locationBean.setCity(city);
                            locationBean.setProvince(province);
                            locationBean.setCityCode(cityCode);
                            locationBean.setLatitude(latitude);
                            locationBean.setLongitude(longitude);
                            // onNext runs on the SDK callback thread, and observeOn moves delivery
                            // to the main thread. The iterator is a snapshot, so an emitter added
                            // while this loop runs misses this fix.
                            for (ObservableEmitter<LocationBean> emitter : mEmitterList) {
                                emitter.onNext(locationBean);
                            }

                        } else {
                            //定位失败记录错误信息，详见错误码表
                            Log.e("AmapError","location Error, ErrCode:" + aMapLocation.getErrorCode() + ", errInfo:" + aMapLocation.getErrorInfo());
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Any running session is stopped first, so a repeated start restarts the session. No location
     * options are set in this class.
     */
    public void start() {
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.startLocation();
        }
    }

    public void stop() {
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
        }
    }

    /**
     * Each call creates a separate subscription, and updates keep arriving until the observer
     * disposes the Disposable handed to onSubscribe, which also removes its emitter.
     */
    public void addLocationObserver(Observer<LocationBean> observer) {
        mObservable.subscribe(observer);
    }

}
