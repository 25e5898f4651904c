/*
 * Lets the user edit their profile (nickname, birthday, city and an album of up to six photos) and
 * submit the changes to the server. onCreate builds two six-slot lists: the live one shown by the
 * grid and a snapshot. Both start as a "selector" add tile followed by empty strings, and
 * getUserInfo fills both from the server. Photos are added by picking one image, which
 * UserAvatarManager crops and returns through getUserImg. On confirm or back, the current fields
 * are compared with the snapshot to choose between finishing, submitting text only, or compressing
 * and uploading local photos on a worker thread before submitting the comma-joined album.
 */
package com.draraVex.chat.view.settings;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.galtafen.http.httprequest.UploadFile;
import com.galtafen.location.LocationBean;
import com.galtafen.location.LocationManager;
import com.galtafen.uikit.dialog.BaseMessageDialog;
import com.galtafen.uikit.photopicker.MultiImageSelector;
import com.galtafen.uikit.picker.citypicker.CityPicker;
import com.galtafen.uikit.picker.citypicker.adapter.OnPickListener;
import com.galtafen.uikit.picker.citypicker.model.City;
import com.galtafen.uikit.picker.citypicker.model.LocatedCity;
import com.galtafen.uikit.toast.MaleToast;
import com.draraVex.chat.R;
import com.draraVex.chat.controller.dynamics.manager.DynamicsManager;
import com.draraVex.chat.controller.main.manager.GlobalManager;
import com.draraVex.chat.controller.register.manager.RegisterManager;
import com.draraVex.chat.controller.settings.adapter.InfoEditPhotoRecyclerAdapter;
import com.draraVex.chat.controller.settings.manager.SettingManager;
import com.draraVex.chat.controller.settings.manager.UserAvatarManager;
import com.draraVex.chat.model.dynamics.UploadImageBean;
import com.draraVex.chat.model.login.bean.LoginBean;
import com.draraVex.chat.model.settings.UserHomeBean;
import com.draraVex.chat.model.settings.UserInfoBean;
import com.draraVex.chat.utils.SPUtils;
import com.draraVex.chat.utils.SimpleItemTouchCallBack;
import com.draraVex.chat.view.base.BaseActivity;
import com.draraVex.chat.view.base.BaseApplication;
import com.draraVex.chat.view.base.utils.HttpUiCallBack;
import com.draraVex.chat.view.base.utils.ImageUtils;
import com.draraVex.chat.view.diooto.Diooto;
import com.draraVex.chat.view.diooto.config.DiootoConfig;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.panpf.sketch.SketchImageView;

import static android.content.pm.PackageManager.PERMISSION_GRANTED;

/**
 * 编辑资料
 */
public class InfoEditActivity
		extends BaseActivity
		implements View.OnClickListener, UserAvatarManager.UserImgListener
{
	/**
	 * Matches the six slots created in onCreate; compressAndUpload also uses it as the selector
	 * position when no "selector" entry exists, meaning every slot holds a photo.
	 */
	public static final int MAX_IMAGE_COUNT = 6;

	/**
	 * Request code for the image picker result handled in onActivityResult.
	 */
	public static final int MULTI_SELECTOR_REQUEST = 200;
	/**
	 * Request code for NickNameEditActivity, whose result carries the new name under "newName".
	 */
	public static final int REQUEST_EDIT_NICKNAME = 210;
	/**
	 * Request code for the four location and storage permissions asked for in checkMyPermission.
	 */
	public static final int PERMISSION_REQUEST_CODE = 101;
	/**
	 * Evaluated once when the class loads; initView creates the directory and onDestroy deletes
	 * the files directly inside it.
	 */
	public static final String IMAGE_CACHE_DIR = BaseApplication.getInstance().getExternalCacheDir().getAbsolutePath() + "/qingyun/cache";

	private RecyclerView mPhotoListView;
	private View mNickNameLayout;
	private View mBirthDayLayout;
	private TextView mNickName;
	private TextView mBirthDay;
	private View mCityLayout;
	private TextView mCity;
	private Button mConfirmButton;

	private InfoEditPhotoRecyclerAdapter mPhotoAdapter;
	/**
	 * Slot entries are server paths (containing "uploads/"), local file paths, "selector" for the
	 * add tile, or "" for an empty slot.
	 */
	private List<String> mPhotoDataList;
	/**
	 * Album as loaded from the server; isPhoto compares it with the live list to detect added,
	 * removed or reordered photos.
	 */
	private List<String> mOldPhotoDataList;
	private TimePickerView mAgePicker;
	private MultiImageSelector mSelector;
	private List<String> mRequestArray;
	private int mRequestCount = 0;
	private boolean isAllPermissionsGranted;
	private UserAvatarManager mManager;
	private UserInfoBean mUserInfo;
	private StringBuilder mImages;
	/**
	 * City id looked up by city name in GlobalManager's map; editProfile falls back to a fixed id
	 * when it is null.
	 */
	private String mCityId;
	private Disposable mDisposable;
	private File mOrgFile;
	private String mFilePath;
	/**
	 * Built by compressAndUpload and read by uploadImage: key is the upload order of a local file,
	 * value is its slot in the photo list.
	 */
	private HashMap<Integer, Integer> photoListIndexMap;//图片url下标map

	/**
	 * Snapshot fields filled by getUserInfo; onClick and isChange compare the text views against
	 * them.
	 */
	private String mOldNickName = "";//原始昵称
	private String mOldBirthday = ""; //原始生日
	private String mOldCity = ""; //原始城市
	private BaseMessageDialog mBaseMessageDialog;

	@Override public void onCreate(Bundle savedInstance)
	{
		super.onCreate(savedInstance);
		setTitleName("编辑资料");
		setContentView(R.layout.activity_settings_info_edit);

		mRequestArray = new ArrayList<>();
		// Both lists start identical, so isPhoto reports no change until the server album or the
		// user alters the live list.
		mPhotoDataList = new ArrayList<String>(){{
			add("selector");
			add("");
			add("");
			add("");
			add("");
			add("");
		}};
		mOldPhotoDataList = new ArrayList<String>(){{
			add("selector");
			add("");
			add("");
			add("");
			add("");
			add("");
		}};
		// getUserInfo runs after initView because its success callback writes into the text views
		// and the photo adapter.
		checkMyPermission();
		initView();
		initAgePicker();
		getUserInfo();
		mManager = new UserAvatarManager(this);
	}

	private void initView()
	{
		mPhotoListView = (RecyclerView)findViewById(R.id.settings_info_edit_photos);
		mNickNameLayout = findViewById(R.id.settings_info_edit_nick_name_layout);
		mBirthDayLayout = findViewById(R.id.settings_info_edit_birthday_layout);
		mCityLayout = findViewById(R.id.settings_info_edit_city_layout);

		mNickName = (TextView)findViewById(R.id.settings_info_edit_nick_name);
		mBirthDay = (TextView)findViewById(R.id.settings_info_edit_birthday);
		mCity = (TextView)findViewById(R.id.settings_info_edit_city);

		mConfirmButton = (Button)findViewById(R.id.settings_info_edit_button_confirm);

		LinearLayout layout = (LinearLayout)findViewById(R.id.ll_layout);
		layout.bringToFront();
		//图片选择器
		mSelector = MultiImageSelector.create().multi().count(MAX_IMAGE_COUNT);

		mNickNameLayout.setOnClickListener(this);
		mBirthDayLayout.setOnClickListener(this);
		mCityLayout.setOnClickListener(this);
		mConfirmButton.setOnClickListener(this);
		// Three columns, so the six slots form two rows.
		mPhotoListView.setLayoutManager(new GridLayoutManager(this, 3));
		// Stretches the grid to the full display height.
		int height = getWindowManager().getDefaultDisplay().getHeight();
		ViewGroup.LayoutParams lp = mPhotoListView.getLayoutParams();
		lp.height = height;
		mPhotoListView.setLayoutParams(lp);
		mPhotoAdapter = new InfoEditPhotoRecyclerAdapter(this);
		mPhotoAdapter.setPhotoList(mPhotoDataList);
		mPhotoAdapter.setOnSelectorClickedListener(new InfoEditPhotoRecyclerAdapter.OnSelectorClickedListener()
		{
			@Override public void onSelectorClicked()
			{
				startImageSelector();
			}

			@Override
			public void onClickImage(List<String> path, int innerCount) {
				if (path == null || path.size() == 0)return;
				ArrayList<String> list = new ArrayList<>();
				for (String url : path) {
					if (!TextUtils.isEmpty(url) && !url.equals("selector")) {
						if (url.contains("uploads/")) {
							list.add("https://images.example/" + url);
						} else {
							list.add("file://" + url);
						}
					}
				}
				clickImage(list, innerCount);
			}
		});

		mPhotoListView.setAdapter(mPhotoAdapter);

		// Lets items be dragged to reorder; a reorder changes slot positions, which isPhoto treats
		// as a change.
		ItemTouchHelper.Callback callback = new SimpleItemTouchCallBack(mPhotoAdapter);
		final ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
		//绑定到RecyclerView，支持拖动排序
		itemTouchHelper.attachToRecyclerView(mPhotoListView);
		LocationManager.getInstance().addLocationObserver(new Observer<LocationBean>()
		{
			@Override public void onSubscribe(Disposable d)
			{
				mDisposable = d;
			}

			// The first location fix sets the city picker's located city, then location updates
			// stop and this subscription is disposed, so later fixes are not delivered here.
			@Override public void onNext(LocationBean locationBean)
			{
				LocationManager.getInstance().stop();
				CityPicker.getInstance().setLocatedCity(
						new LocatedCity(locationBean.getCity(), locationBean.getProvince(), locationBean.getCityCode()));
				mDisposable.dispose();
			}

			@Override public void onError(Throwable e)
			{

			}

			@Override public void onComplete()
			{

			}
		});
		File root = new File(IMAGE_CACHE_DIR);
		if (!root.exists()) root.mkdirs();
	}
	/*
	 * 点击图片
	 */
	private void clickImage(ArrayList<String> mPhotoList,int innerCount) {
		// Copies the URLs into the array form the viewer needs; innerCount is the position it
		// opens at.
		String[] imgUrls = new String[mPhotoList.size()];
		for (int i = 0;i < mPhotoList.size();i++) {
			imgUrls[i] = mPhotoList.get(i);
		}
		// Opens a full-screen viewer tied to the grid's item views with id info_edit_photo_normal,
		// so it covers as many items as there are URLs.
		new  Diooto(this)
				.urls(imgUrls)
				.type(DiootoConfig.PHOTO)
				.immersive(true)
				.position(innerCount, 0)
				.views(mPhotoListView,R.id.info_edit_photo_normal, mPhotoList.size())
				.loadPhotoBeforeShowBigImage(new Diooto.OnLoadPhotoBeforeShowBigImageListener() {
					@Override
					public void loadView(SketchImageView sketchImageView, int position) {
						// Returning false leaves long presses on the enlarged image unconsumed.
						sketchImageView.setOnLongClickListener(new View.OnLongClickListener() {
							@Override
							public boolean onLongClick(View view) {
								return false;
							}
						});
					}
				})
				.start();
	}
	/**
	 * Runs on the worker thread started by updateData. Local photos are those that are non-empty,
	 * not "selector" and lack "uploads/". E.g. ["uploads/a","/p/b","/p/c","selector","",""] gives
	 * map {0→1, 1→2}, size 2 and selectorIndex 3.
	 */
	private void compressAndUpload()
	{
		List<String> photos = mPhotoAdapter.getmPhotoList();
		int size = 0;
		int selectorIndex = MAX_IMAGE_COUNT;
		photoListIndexMap = new HashMap<>();
		for (int i = 0;i < photos.size();i ++) {
			String url = photos.get(i);
			if ("selector".equals(url)) {
				selectorIndex = i;
			}
			if(!"".equals(url)&&!"selector".equals(url) && !url.contains("uploads/")) {
				photoListIndexMap.put(size++,i);
			}
		}
		//压缩
		UploadFile[] uploadFileArr = new UploadFile[size];
		int j = 0;
		for (String photo : photos) {
			if(!"".equals(photo)&&!"selector".equals(photo) && !photo.contains("uploads/")) {
				String filePath = ImageUtils.compressImage(this,photo,400,true);

				File file = new File(filePath);
				// j has already been incremented, so j - 1 is this file's own index; the first
				// part is named "file[0]".
				uploadFileArr[j++] = new UploadFile("file[" + (j -1) + "]", file);
			}
		}
		// No local photos means the album holds only server paths that were removed or reordered.
		// Only entries before the selector are joined, and a comma is added unless i is the last
		// index before it. E.g. ["uploads/a","uploads/b","selector",…] gives
		// "uploads/a,uploads/b".
		if(size==0) {
			final StringBuilder builder = new StringBuilder();
			for (int i =0;i < selectorIndex;i ++) {
				String photo = photos.get(i);
				if(!TextUtils.isEmpty(photo)&&!"selector".equals(photo)) {
					builder.append(photo);
					if (i < selectorIndex - 1) builder.append(",");
				}
			}
			// editProfile touches views and starts a request, so it is posted back to the UI
			// thread.
			runOnUiThread(new Runnable()
			{
				@Override public void run()
				{
					editProfile(builder.toString());
				}
			});
		} else {
			// Only the first compressed file is checked; if it is missing, nothing is uploaded and
			// no profile update is sent.
			if(uploadFileArr[0].getFile().exists()){
				runOnUiThread(new Runnable()
				{
					@Override public void run()
					{
						uploadImage(uploadFileArr);
					}
				});
			}
		}
	}
	private void uploadImage(final UploadFile[] uploadFileArr)
	{
		DynamicsManager.uploadImage(this, uploadFileArr, "album", new HttpUiCallBack<List<UploadImageBean>>()
		{
			// Result order is taken to match the upload order, so result i replaces the local path
			// in slot photoListIndexMap.get(i); e.g. with {0→1, 1→2}, the first returned URL goes
			// into slot 1.
			@Override public void onSuccess(final BaseActivity activity, List<UploadImageBean> result)
			{
				mImages = new StringBuilder();
				List<String> photos = mPhotoAdapter.getmPhotoList();
				for (int i = 0;i < result.size();i ++) {
					photos.set(photoListIndexMap.get(i),result.get(i).getUrl());
				}
				// Unlike the no-upload path, this joins every filled slot regardless of where the
				// selector sits.
				for (int i = 0;i < photos.size();i ++) {
					String photo = photos.get(i);
					if(!TextUtils.isEmpty(photo)&&!"selector".equals(photo)) {
						if (mImages.length() > 0) mImages.append(",");
						mImages.append(photo);
						// A separator is added before every photo except the first.
					}
				}
				editProfile(mImages.toString());
				photoListIndexMap.clear();
				/*
				*子线程处理文件
				 */
				new Thread(new Runnable() {
					@Override
					public void run() {
						int length = uploadFileArr.length;

						for (int i = 0; i < length; i++) {
							File ves = uploadFileArr[i].getFile();
							if(ves.exists()) ves.delete();
						}
					}
				}).start();

			}

			@Override
			public void onFailure(BaseActivity activity, String tip)
			{
				MaleToast.showMessage(activity, tip);
			}

			@Override public void onException(final BaseActivity activity, Throwable e)
			{
				MaleToast.showMessage(activity, "图片上传失败");
			}
		});
	}
	private void editProfile(String images)
	{
		// mUserInfo is only set by getUserInfo's success callback, so gender and avatar below
		// require that request to have completed.
		if (mCityId == null) mCityId = "110100";
		Map<String, Object> map = new HashMap<>();
		map.put("nickname", mNickName.getText().toString());
		map.put("gender", mUserInfo.getGender() + "");
		map.put("avatar", mUserInfo.getAvatar());
		map.put("city", mCityId);
		map.put("birthday", mBirthDay.getText().toString());
		// A null argument omits the "albums" key entirely, which is how text-only edits are
		// submitted.
		if (images != null)
		{
			map.put("albums", images);
		}

		RegisterManager.completeProfile(this, map, new HttpUiCallBack<LoginBean>()
		{
			// Caches the profile returned by the server in preferences under the zb_ keys, then
			// reports RESULT_OK to the caller and closes.
			@Override public void onSuccess(BaseActivity activity, final LoginBean result)
			{
				MaleToast.showMessage(InfoEditActivity.this, "更新成功");
				SPUtils.saveString(InfoEditActivity.this, "zb_avatar", result.getUserinfo().getAvatar());
				SPUtils.saveString(InfoEditActivity.this, "zb_nickname", result.getUserinfo().getNickname());
				SPUtils.saveInt(InfoEditActivity.this, "zb_age", result.getUserinfo().getAge());
				SPUtils.saveString(InfoEditActivity.this, "zb_birthday", result.getUserinfo().getBirthday());
				SPUtils.saveString(InfoEditActivity.this, "zb_city", result.getUserinfo().getCity());
				setResult(RESULT_OK);
				finish();
			}

			@Override
			public void onFailure(BaseActivity activity, String tip)
			{
				MaleToast.showMessage(InfoEditActivity.this, tip);
			}

			@Override public void onException(BaseActivity activity, Throwable e)
			{
				MaleToast.showMessage(InfoEditActivity.this, "更新失败");
			}
		});
	}

	@Override public void onClick(View v)
	{
		if (v == mNickNameLayout)
		{
			Intent intent = new Intent(this, NickNameEditActivity.class);
			// The current name is sent along; the edited one comes back in onActivityResult under
			// REQUEST_EDIT_NICKNAME.
			intent.putExtra("nickName", mNickName.getText());
			startActivityForResult(intent, REQUEST_EDIT_NICKNAME);
		}
		else if (v == mBirthDayLayout)
		{
			mAgePicker.show();
		}
		else if (v == mConfirmButton || v == mCityLayout)
		{
			// The city row shares this branch only to open the picker; the return keeps it from
			// submitting.
			if (v == mCityLayout)
			{
				showCityPicker();
				return;
			}
			/**
			 * 比较图片顺序，昵称、生日和城市，选择不同的接口
			 */
			//比较图片
			boolean isSameImg = isPhoto(mPhotoDataList,mOldPhotoDataList);
			//比较昵称
			boolean isSameNickName = mOldNickName.equals(mNickName.getText());
			//比较生日
			boolean isSameBirthday = mOldBirthday.equals(mBirthDay.getText());
			//比较城市
			boolean isSameCity = mOldCity.equals(mCity.getText());
			// If nothing changed, the screen finishes. If photos changed, with or without text
			// changes, the upload path runs. If only text changed, it submits without albums.
			if (isSameNickName && isSameBirthday && isSameCity) {
				if (isSameImg) {
					finish();
				} else
					updateData();
			} else {
				if (isSameImg) {
					//编辑资料 这里不触发别的东西 直接提交
					editProfile(null);
				} else
					updateData();
			}
		}
	}

	/**
	 * 判断图片是否未改变（内容和顺序都相同）
	 */
	private boolean isPhoto(List<String> photoList,List<String> oldPhotoData){
		// The two containsAll checks catch different contents; the loop then requires equality at
		// every index. E.g. ["a","b"] and ["b","a"] pass containsAll but differ at index 0, so a
		// reorder returns false.
		if (photoList.containsAll(oldPhotoData) && oldPhotoData.containsAll(photoList)) {
			boolean flag=true;
			for(int i=0;i<photoList.size();i++){
				if(photoList.get(i).equals(oldPhotoData.get(i))){
					flag=true;
				}else{
					flag=false;
					break;
				}
			}
			return flag;
		} else {
			return false;
		}
	}

	// 有图片时压缩上传，否则直接提交资料
	private void updateData()
	{
		// Server paths count too, so hasPath is false only when every slot is empty or the
		// selector.
		boolean hasPath = false;
		for (String photo : mPhotoDataList)
		{
			if (!photo.equals("") && !photo.equals("selector"))
			{
				hasPath = true;
			}
		}

		if (!hasPath)
		{
			// With no photos left, the profile is sent without an albums key.
			editProfile(null);
		}
		else
		{
			// Compression reads and writes files, so compressAndUpload runs off the UI thread and
			// posts its result back.
			new Thread(new Runnable()
			{
				@Override public void run()
				{
					compressAndUpload();
				}
			}).start();
		}
	}

	// 从数据中删除一张图片
	public void removeImage(String fileName)
	{
		// E.g. "file:/sdcard/x.jpg" becomes "/sdcard/x.jpg". List.remove deletes only the first
		// equal entry and shrinks the list by one slot.
		String removeString = fileName.replace("file:", "");
		mPhotoDataList.remove(removeString);
	}

	// 从相册中选择一张图片
	public void startImageSelector()
	{
		// Resets the shared selector to a single image each time, overriding the count of six set
		// in initView; the result returns as MULTI_SELECTOR_REQUEST.
		mSelector.multi();
		mSelector.count(1);
		mSelector.start(this, MULTI_SELECTOR_REQUEST);
	}

	// 已有图片的数量
	public int pathCount()
	{
		// Counts server and local photos alike, skipping the add tile and empty slots.
		int result = 0;
		for (String photo : mPhotoDataList)
		{
			if (!photo.equals("") && !photo.equals("selector"))
			{
				result++;
			}
		}
		return result;
	}

	private void initAgePicker()
	{
		// 初始时间： [18岁]
		Calendar defaultDate = Calendar.getInstance();
		// Default and latest selectable date: today's month and day, eighteen years ago.
		defaultDate.set(defaultDate.get(Calendar.YEAR) - 18, defaultDate.get(Calendar.MONTH),
				defaultDate.get(Calendar.DATE));

		// 范围
		Calendar startDate = Calendar.getInstance();

		// Calendar months are zero-based, so month index 1 here is February.
		startDate.set(1940, 1, 1);

		mAgePicker = new TimePickerBuilder(this, new OnTimeSelectListener()
		{
			@Override public void onTimeSelect(Date date, View v)
			{
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(date);
				// MONTH is zero-based, hence +1. There is no zero padding, and a trailing space is
				// appended; MONTH 0 with DATE 5 yields "-1-5 " after the year.
				int month = calendar.get(Calendar.MONTH) + 1;
				int day = calendar.get(Calendar.DATE);
				int year = calendar.get(Calendar.YEAR);
				mBirthDay.setText(year + "-" + month + "-" + day + " ");
			}
		}).setRangDate(startDate, defaultDate).build();
		// The picker opens on the default date instead of the current one.
		mAgePicker.setDate(defaultDate);
	}

	private void checkMyPermission()
	{
		// Location starts only if all four permissions are held; otherwise the request result
		// arrives in onRequestPermissionsResult.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PERMISSION_GRANTED &&
				ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PERMISSION_GRANTED &&
				ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PERMISSION_GRANTED &&
				ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PERMISSION_GRANTED)
		{
			isAllPermissionsGranted = true;
		}
		else
		{
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
							Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
							Manifest.permission.READ_EXTERNAL_STORAGE},
					PERMISSION_REQUEST_CODE);
		}
		if (isAllPermissionsGranted)
		{
			LocationManager.getInstance().start();
		}
	}

	@Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == PERMISSION_REQUEST_CODE)
		{
			// Any denied permission returns early, leaving the flag false and location off.
			for (int per : grantResults)
			{
				if (per != PERMISSION_GRANTED)
				{
					return;
				}
			}
			isAllPermissionsGranted = true;
			LocationManager.getInstance().start();
		}
	}

	private void showCityPicker()
	{
		CityPicker.getInstance().setFragmentManager(getSupportFragmentManager()).enableAnimation(true)
				.setOnPickListener(new OnPickListener()
				{
					@Override public void onPick(int position, City data)
					{
						// The id comes from the city map by name and stays null if the name is
						// absent there; editProfile then uses its fallback id.
						if (data != null && data.getName() != null)
						{
							mCity.setText(data.getName());
							mCityId = GlobalManager.getCityMap().get(data.getName());
						}
					}

					@Override public void onLocate()
					{
						// Retrying location from the picker only happens with permissions granted.
						if (isAllPermissionsGranted)
						{
							LocationManager.getInstance().start();
						}
					}
				}).show();
	}

	public void getUserInfo()
	{
		SettingManager.getHomeUser(InfoEditActivity.this, new HttpUiCallBack<UserHomeBean>()
		{
			@Override public void onSuccess(BaseActivity activity, UserHomeBean result)
			{
				mOldNickName = result.getUserinfo().getNickname();
				mNickName.setText(result.getUserinfo().getNickname());
				mOldBirthday = result.getUserinfo().getBirthday();
				mBirthDay.setText(result.getUserinfo().getBirthday());
				mOldCity = result.getUserinfo().getCity();
				mCity.setText(result.getUserinfo().getCity());
				// Both the live values and the snapshot come from the same response, so an
				// untouched screen compares as unchanged.
				mCityId = GlobalManager.getCityMap().get(result.getUserinfo().getCity());
				mUserInfo = result.getUserinfo();
				List<String> list = result.getUserinfo().getAlbum_list();
				mRequestArray.addAll(list);
				int n = list.size();
				if (n > 0)
				{
					// Copies the server album into both lists and puts the add tile right after
					// the last photo. With six photos no selector remains; with none, both lists
					// keep their initial layout.
					for (int i = 0; i < n; i++)
					{
						mPhotoDataList.set(i, list.get(i));
						mOldPhotoDataList.set(i,list.get(i));
					}
					if (n < 6)
					{
						mPhotoDataList.set(n, "selector");
						mOldPhotoDataList.set(n,"selector");
					}
					mPhotoAdapter.setPhotoList(mPhotoDataList);
					mPhotoAdapter.notifyDataSetChanged();
				}
			}

			@Override public void onException(BaseActivity activity, Throwable e)
			{
				MaleToast.showMessage(InfoEditActivity.this, "获取资料失败");
				// A transport error closes the screen; a server-side failure leaves it open with
				// empty fields.
				finish();
			}

			@Override public void onFailure(BaseActivity activity, String tip)
			{

			}
		});
	}

	@Override public void onDestroy()
	{
		super.onDestroy();
		// Dismisses the picker and the location subscription so neither outlives the activity.
		if (mAgePicker != null && mAgePicker.isShowing()) mAgePicker.dismiss();
		if (mDisposable != null && !mDisposable.isDisposed()) mDisposable.dispose();
		/*
		*子线程处理文件
		 */
		new Thread(new Runnable() {
			@Override
			public void run() {
				//删除文件夹中所有的图片数据
				delFiles(IMAGE_CACHE_DIR);
			}
		}).start();
	}

	//删除文件夹中所有的图片数据
	public  static  void delFiles(String filePath) {
		File root = new File(filePath);
		if (!root.exists()) return;
		File files[] = root.listFiles();
		// Only plain files at the top level are deleted; subdirectories and their contents remain.
		for (int i = 0; i < files.length; i++ ) {
			File f = new File(filePath + File.separator +files[i].getName());
			if (f.isFile()) f.delete();
		}
	}

	@Override public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// The avatar manager sees every result first, since it handles the crop result that ends
		// in getUserImg.
		if(mManager!=null) mManager.onActivityResult(requestCode,resultCode,data);
		if (requestCode == MULTI_SELECTOR_REQUEST && resultCode == RESULT_OK)
		{
			List<String> mOldPhotoData = data.getStringArrayListExtra("select_result");
			// Only the first chosen path is used, turned into a file URI and handed to the
			// cropper.
			String uri = "file://" + mOldPhotoData.get(0);
			mManager.whoStartCropWithUi(Uri.parse(uri));
		}
		else if (requestCode == REQUEST_EDIT_NICKNAME && RESULT_OK == resultCode)
		{
			String nickName = data.getStringExtra("newName");
			mNickName.setText(nickName);
		}
	}

	@Override
	public void getUserImg(final String path) {
		// The loop runs once for the single path, dropping slot 5 so the list stays at six after
		// the insert.
		if (path == null || TextUtils.isEmpty(path))return;
		List<String> list = new ArrayList<>();
		list.add(path);
		for (int i = 0;i < list.size();i ++) {
			int index = 5 - i;
			if (index >= 0)mPhotoDataList.remove(index);
		}
		// Counts filled slots and inserts the new path just after them, before the selector. E.g.
		// ["u/a","u/b","selector","","",""] becomes ["u/a","u/b",path,"selector","",""]. With five
		// photos, slot 5 is the selector itself, so the album becomes full with no add tile.
		int index = 0;
		for (int i = 0;i < mPhotoDataList.size();i ++) {
			if(!"".equals(mPhotoDataList.get(i)) && !"selector".equals(mPhotoDataList.get(i))) {
				index++;
			}
		}
		mPhotoDataList.addAll(index,list);
		mPhotoAdapter.notifyDataSetChanged();

	}

	@Override
	public void finishActivity() {
		// A close request from the avatar manager listener goes through the same change check as
		// the back key.
		isChange();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//返回键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			isChange();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	private void isChange() {
		// Same decision as the confirm button, but asks first: true means only text changed and
		// can be submitted without albums, while false runs the photo upload path.
		boolean isSameImg = isPhoto(mPhotoDataList, mOldPhotoDataList);
		//比较昵称
		boolean isSameNickName = mOldNickName.equals(mNickName.getText());
		//比较生日
		boolean isSameBirthday = mOldBirthday.equals(mBirthDay.getText());
		//比较城市
		boolean isSameCity = mOldCity.equals(mCity.getText());
		if (isSameNickName && isSameBirthday && isSameCity) {
			if (isSameImg) {
				finish();
			} else
				saveDialog(false);
		} else {
			if (isSameImg) {
				//编辑资料 这里不触发别的东西 直接提交
				saveDialog(true);
			} else
				saveDialog(false);
		}
	}
	public void saveDialog(final boolean isSaveData){
		// Confirming dismisses the dialog and saves by the path chosen in isChange. Cancelling
		// dismisses it and finishes, discarding all edits.
		mBaseMessageDialog = new BaseMessageDialog.Builder(InfoEditActivity.this)
				.setMessage("是否更新？")
				.setCancelable(true)
				.setPositiveButtonListener(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mBaseMessageDialog.dismiss();
						if (isSaveData){
							//图片未改变，直接提交资料
							editProfile(null);
						}else{
							updateData();
						}
					}
				}).setNegative("取消").setNegativeButtonListener(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mBaseMessageDialog.dismiss();
						finish();
					}
				}).build();
		mBaseMessageDialog.show();
	}
}
