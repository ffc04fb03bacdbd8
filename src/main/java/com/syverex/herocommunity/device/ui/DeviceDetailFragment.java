/*
 * Shows and edits the registration details of this device and its logged-in user, and persists
 * their changes. On view creation it loads the stored user, observes login results, and then
 * observes device data and registration state from a shared view model. It either registers the
 * device with the user's uid or fetches the data for an already stored device id. Each name field
 * reveals its edit button only while it has focus. Moving focus back to the root view commits the
 * edit, hides the button and hides the keyboard.
 */
package com.syverex.herocommunity.device.ui;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import com.syverex.herocommunity.R;
import com.syverex.herocommunity.device.model.DeviceDataModel;
import com.syverex.herocommunity.device.viewModel.DeviceDataSource;
import com.syverex.herocommunity.device.viewModel.DeviceDataViewModel;
import com.syverex.herocommunity.device.viewModel.DeviceRegisterState;
import com.syverex.herocommunity.login.data.model.LoggedInUser;
import com.syverex.herocommunity.login.ui.LoginResult;
import com.syverex.herocommunity.login.ui.LoginViewModel;

public class DeviceDetailFragment extends Fragment {
    /**
     * Lazily created by getInstance and also held in the pager adapter's static array, so one
     * instance is shared for the life of the process.
     */
    static DeviceDetailFragment fragment;
    TextView versionNameTextView;
    TextView contributedMinutesTextView;
    EditText deviceNameTextView;
    ImageButton deviceNameEditButton;
    EditText displayNameTextView;
    ImageButton userNameEditButton;
    ProgressBar progressBar;
    private DeviceDataViewModel deviceDataViewModel;

    public static DeviceDetailFragment getInstance() {
        if (fragment == null)
            fragment = new DeviceDetailFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps an already assigned view model, since the instance is retained and onCreate can
        // run again on the same object.
        if (deviceDataViewModel == null)
            deviceDataViewModel = DeviceDataViewModel.getInstance();
        // The fragment object survives configuration changes, so its fields persist, but views are
        // rebound in onCreateView each time.
        setRetainInstance(true);
        // Logs the free space, in bytes, of the partition holding the app's files directory. It
        // needs the fragment to be attached, or getContext is null.
        Log.d(this.getClass().toString() ,"storage size : " + (getContext().getFilesDir().getFreeSpace() ));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: userModelSetting reads the stored user first, so the uid passed to
        // registerDevice in deviceModelSetting comes from storage.
        userModelSetting();
        deviceModelSetting();
        PackageManager packageManager = getContext().getPackageManager();
        try {
            // Reads the installed app's own versionName. If the package is not found the trace is
            // printed and the text view keeps its layout default.
            PackageInfo packageInfo = packageManager.getPackageInfo(getContext().getPackageName(), PackageManager.GET_ACTIVITIES);
            versionNameTextView.setText(packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    private void deviceModelSetting(){
        // Observers are bound to the view lifecycle owner, so they are removed when the view is
        // destroyed and added again with a new view.
        deviceDataViewModel.getDeviceDataModelMutableLiveData().observe(getViewLifecycleOwner(), new Observer<DeviceDataModel>() {
            @Override
            public void onChanged(DeviceDataModel deviceDataModel) {
                // A model without a device name counts as a failed load and shows a fixed failure
                // message. Otherwise the model is persisted.
                if (deviceDataModel.getDeviceName()==null){
                    deviceNameTextView.setText("資料讀取失敗");
                }else{
                    deviceDataModel.saveToStorage(getActivity());
                }
            }
        });

        deviceDataViewModel.getDeviceRegisterStateMutableLiveData().observe(getViewLifecycleOwner(),new Observer<DeviceRegisterState>() {
            @Override
            public void onChanged(DeviceRegisterState deviceRegisterState) {
                // A null error means success. The name and minutes are shown, the name field is
                // enabled and the progress bar is hidden.
                if (deviceRegisterState.getError() == null) {
                    DeviceDataModel deviceDataModel = deviceRegisterState.getDeviceDataModel();
                    deviceNameTextView.setText(deviceDataModel.getDeviceName());
                    Integer minutes = deviceDataModel.getContributedMinutes();
                    // A missing minute count shows as zero, so null renders as "0" followed by the
                    // unit label.
                    if (minutes == null)
                        minutes = 0;
                    contributedMinutesTextView.setText(minutes.toString() + "分鐘");
                    deviceNameTextView.setEnabled(true);
                    progressBar.setVisibility(View.INVISIBLE);
                    deviceDataViewModel.saveDeviceData(getActivity());
                } else {
                    // The error is an Integer passed to Toast.makeText(Context, int, int), so it
                    // must be a string resource id. The progress bar is left visible on this path.
                    Toast.makeText(getContext(), deviceRegisterState.getError().intValue(), Toast.LENGTH_LONG).show();
                }
            }
        });

        // An unregistered device shows progress and registers under the logged-in uid. A
        // registered one fetches its data by the stored device id. Either result arrives through
        // the observers above.
        if (!DeviceDataViewModel.getInstance().isDeviceRegistered(getActivity())) {
            progressBar.setVisibility(View.VISIBLE);
            deviceDataViewModel.registerDevice(getActivity(), LoggedInUser.getInstance().getUid());
        } else {
            deviceDataViewModel.getDeviceData(DeviceDataModel.getInstance().getDeviceId());
        }

    }

    /**
     * Restores the user from storage, observes login results, and then asks for user data, which
     * reaches the display name field through the observer.
     */
    private void userModelSetting(){
        LoggedInUser.getInstance().readFromStorage(getActivity());
        LoginViewModel loginViewModel = LoginViewModel.getInstance();
        loginViewModel.getLoginResultMutableLiveData().observe(getViewLifecycleOwner(), new Observer<LoginResult>() {
            @Override
            public void onChanged(LoginResult loginResult) {
                if (loginResult.getError()!=null){
                    // A login error replaces the display name with a fixed failure message and
                    // leaves the field's enabled state unchanged.
                    displayNameTextView.setText("資料讀取失敗");
                }else{
                    displayNameTextView.setText(LoggedInUser.getInstance().getDisplayName());
                    displayNameTextView.setEnabled(true);
                }
            }
        });
        loginViewModel.getUserData();
    }

    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View root = inflater.inflate(R.layout.fragment_device_detail, container, false);
        setView(root);
        return root;
    }

    public void setView(View root) {
        versionNameTextView = root.findViewById(R.id.versionNameTextView);
        deviceNameTextView = root.findViewById(R.id.deviceNameTextView);
        // Looked up in the activity's layout, not in this fragment's root, so the fragment must be
        // attached to an activity whose layout contains this id.
        progressBar = getActivity().findViewById(R.id.progressBar);
        displayNameTextView = root.findViewById(R.id.displayName);
        contributedMinutesTextView = root.findViewById(R.id.contributedMinutes);
        // Tapping anywhere on the root moves focus to the root and away from either name field.
        // Their focus listeners then hide the edit button and the keyboard. Returning false leaves
        // the touch unconsumed.
        root.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                root.setFocusable(true);
                root.setFocusableInTouchMode(true);
                root.requestFocus();
                return false;
            }
        });
        // setEdit attaches listeners to the name fields, so it must run after those fields are
        // bound above.
        setDiscription(root);
        setEdit(root);
    }

    /**
     * Pulls focus onto the root. This fires the name fields' lose-focus handling, the same way the
     * touch listener does.
     */
    private void focusOn(View root){
        root.setFocusable(true);
        root.setFocusableInTouchMode(true);
        root.requestFocus();
    }

    /**
     * Fills the description view with fixed multi-paragraph text.
     */
    private void setDiscription(View root) {
        TextView projectDiscribeTextView = root.findViewById(R.id.projectDiscribeTextView);
        projectDiscribeTextView.setText(
                "H.E.R.O. 是以眾包 (crowdsourcing & crowdsensing) 的概念，結合眾人之力共同偵測地震而形成的一套地震警報網。\n"+
                "H.E.R.O.的目標是建構一個快速、可靠、成本低廉、廣大無邊、通行世界的地震早期預警系統。其系統偵測和警報運作乃架構於行動網和物聯網上，以成熟普及的手機和IoT感測器等數量龐大的微型偵測裝置，作為地震活動之偵測點。如此可以快速提升偵測密度，有效縮短地震警報的等待時間，並提高警報準確度。\n"+
                "HERO-SENSOR App 是基於這樣的架構原理，為了支援H.E.R.O.系統運作所開發的地震偵測專用App。我們鼓勵有意願參與和協助地震偵測的熱心使用者，拿出您們已經不用的舊手機，重新利用它作為 H.E.R.O.早期預警系統的偵測器。\n"+
                "請安裝並打開使用這個App，您的手機便會化身為一個H.E.R.O.系統的地震偵測器。在App中完成初次設定完成後便可以不必理會它，此App會在背景自動運作（但是請勿解除安裝）。請將這支手機放置在室內一個不容易受打擾的角落，或是用雙面膠黏在牆上，並提供給這支手機長期穩定的電源和網路連結（例如家中的WiFi），它便會靜靜地監測此手機所在位置的相關震動資料並回傳到H.E.R.O.地震預警系統平台伺服器。當符合地震警報條件時，地震預警速報便會自動發出。\n"+
                "HERO-SENSOR App 的目標是安裝在您已經不用的舊手機並固定置放，僅具有偵測能力，並不提供警報，不會發出聲音，也不會打擾您的生活。H.E.R.O. 系統另有 HERO-EEW App，可接收地震預警速報。此App兼具偵測器和警報器的能力，歡迎下載使用。\n"+
                "HERO-EEW App 安裝 https://play.google.com/store/apps/details?id=com.syverex.herov2.beta\n"+
                "我們歡迎和鼓勵您再次運用舊手機下載使用本App，參與和協助地震偵測，貢獻一己之力讓人們享有更快速可靠的地震預警速報服務\n"+
                "相關說明：\n"+
                "1. 本App將會使用手機的GPS、加速度感應器以及陀螺儀等三種偵測器之數值。\n"+
                "2. 本App不需要開啟相機、麥克風、通訊錄、行事曆、相片與檔案儲存空間的存取權限，故不會有個資外洩之問題。請您放心使用。\n"+
                "3. 本App所需耗用手機資源很低，僅消耗少量運算和網路流量。但是因為作為長期偵測地震使用，請提供給這支手機長期穩定的電源供應（充電）和網路連結（例如家中的WiFi）。\n"+
                "4.. 初次安裝H.E.R.O. Sensor，請註冊帳號和密碼，帳號為email格式（例如example@xxx.com）。帳號無驗證程序，您可自行創建任何符合格式之帳號。密碼任意6個字元即可。 如果您願意拿出多支手機來偵測地震，此App可支援同一個帳號可以使用多個裝置。\n"+
                "5. 您可能很少會再理會這支舊手機，請開啟自動更新，讓這個App能自動更新到最新版本。\n"+
                "6. 此版本 (Beta測試版) 仍在測試與優化調整階段。若有不完善之處，還請包涵，並請提供意見和指教。謝謝！\n");
    }
    private void setEdit(View root){
        setDeviceNameEdit(root);
        setUserNameEdit(root);
    }
    /**
     * The edit button is visible only while the display name field has focus. A button click or
     * the keyboard's Done action commits the current text.
     */
    private void setUserNameEdit(final View root){
        userNameEditButton = root.findViewById(R.id.userNameEditButton);
        userNameEditButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Focus moves before the save, so the button and keyboard are already hidden when
                // the name is stored.
                focusOn(root);
                updateUserName(displayNameTextView.getText().toString());
            }
        });
        displayNameTextView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    userNameEditButton.setVisibility(View.VISIBLE);
                }else {
                    userNameEditButton.setVisibility(View.GONE);
                    hideInput();
                }
            }
        });
        displayNameTextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId== EditorInfo.IME_ACTION_DONE){
                    focusOn(root);
                    updateUserName(displayNameTextView.getText().toString());
                }
                // Returning false lets the editor still run its default handling of the action.
                return false;
            }
        });
    }
    /**
     * Mirrors setUserNameEdit for the device name field and its own edit button.
     */
    private void setDeviceNameEdit(final View root){
        deviceNameEditButton = root.findViewById(R.id.deviceNameEditButton);
        deviceNameEditButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                focusOn(root);
                updateDeviceName(deviceNameTextView.getText().toString());
            }
        });

        deviceNameTextView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    deviceNameEditButton.setVisibility(View.VISIBLE);
                }else {
                    deviceNameEditButton.setVisibility(View.GONE);
                    hideInput();
                }
            }
        });
        deviceNameTextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId==EditorInfo.IME_ACTION_DONE){
                    focusOn(root);
                    updateDeviceName(deviceNameTextView.getText().toString());
                }
                return false;
            }
        });
    }
    /**
     * Hides the keyboard using the window token of the fragment root's focused child. It does
     * nothing when the fragment is detached and has no activity.
     */
    private void hideInput(){
        Activity activity = getActivity();
        if(activity != null){
            InputMethodManager inputMethodManager =(InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(((ViewGroup)getView()).getFocusedChild().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    /**
     * The name is sent to the data source, set on the in-memory user singleton and saved to
     * storage. Text is passed unchanged, so an empty field saves an empty name.
     */
    private void updateUserName(String displayName){
        DeviceDataSource.updateUserName(displayName);
        LoggedInUser.getInstance().setDisplayName(displayName);
        LoggedInUser.getInstance().saveToStorage(getActivity());
    }
    /**
     * The device name takes the same path on the device model singleton: sent, set in memory, then
     * persisted.
     */
    private void updateDeviceName(String deviceName){
        DeviceDataSource.updateDeviceName(deviceName);
        DeviceDataModel.getInstance().setDeviceName(deviceName);
        DeviceDataModel.getInstance().saveToStorage(getActivity());
    }
}
