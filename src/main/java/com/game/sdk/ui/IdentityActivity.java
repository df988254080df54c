/*
 * Collects a real name and an ID number, posts them in the productname and productdesc fields of
 * ParamJson, and acts as its own NetCallBack. On success it writes both values into the user bean
 * from the intent and saves it to preferences. It then passes a birthday and age JSON built from
 * the ID to the static callback and closes. On failure it shows the message and stays open.
 */
package com.game.sdk.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.game.sdk.YTAppService;
import com.game.sdk.bean.NetResult;
import com.game.sdk.bean.UserInfoBean;
import com.game.sdk.callback.NetCallBack;
import com.game.sdk.callback.RealNameCallback;
import com.game.sdk.domain.PublicTaskCodeSdk;
import com.game.sdk.ui.base.BaseActivity;
import com.game.sdk.utils.MResource;
import com.game.sdk.utils.ParamJson;
import com.game.sdk.utils.ParamsObjUtil;
import com.game.sdk.utils.PreferencesUtil;
import com.game.sdk.utils.PublicUtil;

/**
 * 实名认证：填写姓名和身份证号提交
 */
public class IdentityActivity extends BaseActivity implements View.OnClickListener, NetCallBack {
    /**
     * Static and set through setRealNameCallback before launch; it outlives the activity and stays
     * set for later launches.
     */
    private static RealNameCallback realNameCallback;

    private UserInfoBean userInfoBean;
    private EditText realnameEdit;
    private EditText idcardEdit;
    private View submitButton;
    /**
     * Captured at submit time, so onNetSuccess stores what was sent, not what the fields hold
     * later.
     */
    private String realname;
    private String idcard;

    public static void setRealNameCallback(RealNameCallback callback) {
        realNameCallback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userInfoBean = (UserInfoBean) getIntent().getSerializableExtra("userInfo");
        View rootView = getLayoutInflater().inflate(MResource.getIdByName(this, "layout", "sdk_identity_layout"), null);
        realnameEdit = (EditText) rootView.findViewById(MResource.getIdByName(this, "id", "et_realname"));
        idcardEdit = (EditText) rootView.findViewById(MResource.getIdByName(this, "id", "et_idcard"));
        submitButton = rootView.findViewById(MResource.getIdByName(this, "id", "btn_submit"));
        submitButton.setOnClickListener(this);
        View cancelButton = rootView.findViewById(MResource.getIdByName(this, "id", "btn_cancel"));
        // The cancel button is optional in the layout.
        if (cancelButton != null) {
            cancelButton.setOnClickListener(this);
        }
        showView(rootView);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == submitButton.getId()) {
            // There is no local check: empty or short input is sent as is.
            realname = realnameEdit.getText().toString().trim();
            idcard = idcardEdit.getText().toString().trim();
            ParamJson paramJson = new ParamJson();
            paramJson.setProductname(realname);
            paramJson.setProductdesc(idcard);
            ParamsObjUtil.setPublicParams(paramJson, "realName");
            new PublicTaskCodeSdk(this, "IdentityActivity", true, this).executeOnExecutor(YTAppService.threadPool, this,
                    "https://sdk.gamehub.example/sdk/user/realname.php", paramJson.buildParams().toString(), true, true, true, true);
        } else {
            // Any other registered click, which is the cancel button, just closes the screen.
            finish();
        }
    }

    @Override
    public void onNetSuccess(NetResult result) {
        // Without a userInfo extra the local save is skipped, but the callback still runs.
        if (userInfoBean != null) {
            userInfoBean.setRealName(realname);
            userInfoBean.setRealID(idcard);
            PreferencesUtil.saveSharedPreferencesBean(this, userInfoBean, "userInfobean");
        }
        if (realNameCallback != null) {
            realNameCallback.onRealSuccess(PublicUtil.buildBirthdayAndAgeJson(idcard, this));
        }
        finish();
    }

    @Override
    public void onNetFail(NetResult result) {
        // A null result falls back to a fixed message, and the form stays open for another try.
        String msg = result != null ? result.message : "实名认证失败";
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        if (realNameCallback != null) {
            realNameCallback.onRealFail(msg);
        }
    }
}
