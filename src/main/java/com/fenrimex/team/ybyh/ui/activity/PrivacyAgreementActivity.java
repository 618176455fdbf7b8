/*
 * getInstance puts the type into the intent, and beforeSetView reads it to choose the title and
 * text string resources. The back row is the only view wired to the click handler, and it closes
 * the screen.
 */
package com.fenrimex.team.ybyh.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.ui.base.BaseActivity;

/**
 * Shows the user agreement (type 0) or the privacy policy (type 1).
 */
public class PrivacyAgreementActivity extends BaseActivity implements View.OnClickListener {
    public static final int TYPE_USER_AGREEMENT = 0;
    public static final int TYPE_PRIVACY_POLICY = 1;

    /**
     * Starts the screen rather than returning an instance; type should be one of the two
     * constants.
     */
    public static void getInstance(Context context, int type) {
        Intent intent = new Intent(context, PrivacyAgreementActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_privacy_agreement;
    }

    @Override
    protected void beforeSetView() {
        super.beforeSetView();
        // A missing extra, or any value other than 1 (for example 5), shows the user agreement.
        int type = getIntent().getIntExtra("type", TYPE_USER_AGREEMENT);
        TextView title = findViewById(R.id.title_text);
        TextView content = findViewById(R.id.tv_content);
        if (type == TYPE_PRIVACY_POLICY) {
            title.setText(R.string.shared_privacy_policy_title);
            content.setText(R.string.shared_privacy_policy_text);
        } else {
            title.setText(R.string.shared_user_agreement_title);
            content.setText(R.string.shared_user_agreement_text);
        }
        findViewById(R.id.ll_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ll_back) {
            finish();
        }
    }
}
