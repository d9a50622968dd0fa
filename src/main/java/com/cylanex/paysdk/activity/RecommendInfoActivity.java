/*
 * Shows the details of one recommended game (icon, name, file size and introduction), taken from a
 * RecommendGameBean passed as a serializable intent extra alongside a GameActivity. onCreate reads
 * both extras, finds the views, wires the back button and fills the views; onNewIntent rereads the
 * extras and refills the same views, so a reused instance shows the newly passed game. The back
 * button asks the GameActivity to hide its full-screen frame layout.
 */
package com.cylanex.paysdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylanex.paysdk.base.XTBaseActivity;
import com.cylanex.paysdk.bean.RecommendGameBean;
import com.cylanex.paysdk.utils.Utils;

@SuppressWarnings("CanBeFinal")
public class RecommendInfoActivity extends XTBaseActivity {

    private static String TAG = RecommendInfoActivity.class.getSimpleName();

    /**
     * Read from the "gameContext" extra; the back button calls into it.
     */
    private GameActivity gameActivity;

    private RecommendGameBean recommendGameBean;

    private TextView tvBack;
    private ImageView ivGameIcon;
    private TextView tvGameName;
    private TextView tvGameSize;
    private TextView tvGameSynopsis;
    private TextView tvDownload;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout("xt_activity_recommend_info"));
        gameActivity = (GameActivity) getIntent().getSerializableExtra("gameContext");
        // initData reads this bean's fields, so it must hold a game before initData runs.
        recommendGameBean = (RecommendGameBean) getIntent().getSerializableExtra("recommendGameBean");
        initView();

        initListener();

        initData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // Read after setIntent, so getIntent() returns the new intent rather than the original
        // one.
        gameActivity = (GameActivity) getIntent().getSerializableExtra("gameContext");
        recommendGameBean = (RecommendGameBean) getIntent().getSerializableExtra("recommendGameBean");
        // Only initData is rerun: the views are already found and the back listener already set
        // from onCreate.
        initData();
    }

    private void initView() {
        tvBack = (TextView) findViewById(getId("xt_tv_back"));
        ivGameIcon = (ImageView) findViewById(getId("xt_iv_icon"));
        tvGameName = (TextView) findViewById(getId("xt_tv_game_name"));
        tvGameSize = (TextView) findViewById(getId("xt_tv_game_size"));
        tvGameSynopsis = (TextView) findViewById(getId("xt_tv_game_synopsis"));
        tvDownload = (TextView) findViewById(getId("xt_tv_to_info"));
    }

    private void initListener() {
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gameActivity.hideFrameLayoutFull();
            }
        });
    }

    private void initData() {
        Utils.fillImage(ivGameIcon, recommendGameBean.getIcon());
        tvGameName.setText(recommendGameBean.getName());
        tvGameSize.setText(recommendGameBean.getFilesize());
        tvGameSynopsis.setText(recommendGameBean.getIntroduction());
    }
}
