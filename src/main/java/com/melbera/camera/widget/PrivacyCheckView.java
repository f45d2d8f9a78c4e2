package com.melbera.camera.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.melbera.camera.R;

import java.util.Locale;

import defaultpackage.TextStyler;
import defaultpackage.UrlOpener;

public class PrivacyCheckView extends RelativeLayout implements View.OnClickListener {

  /**
   * Receives the accept action; it must be set through setOnPrivacyViewClickListener before the
   * button is pressed to have any effect.
   */
  public interface PrivacyViewClickListener {
    void onAccepted();
  }

  private ImageView checkIcon;
  private TextView privacyText;
  private TextView privacyPrefixText;
  private Button checkButton;
  /**
   * Starts true, so the panel opens ticked; each icon tap inverts it, and false makes the button
   * unclickable.
   */
  private boolean checked = true;

  private PrivacyViewClickListener clickListener;

  public PrivacyCheckView(Context context) {
    super(context);
  }

  public PrivacyCheckView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public PrivacyCheckView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override protected void onFinishInflate() {
    super.onFinishInflate();
    checkIcon = findViewById(R.id.iv_check_privacy);
    privacyText = findViewById(R.id.tv_check_privacy);
    privacyPrefixText = findViewById(R.id.tv_privacy_pre);
    checkButton = findViewById(R.id.btn_privacy_check);
    // The primary locale's language code decides which text view becomes the link below.
    Locale locale = getResources().getConfiguration().locale;
    String language = locale.getLanguage();
    // For Turkish the two texts swap roles and the prefix view carries the link
    if (language.endsWith("tr")) {
      privacyPrefixText.setText(R.string.privacy_message);
      privacyText.setText(R.string.privacy_message_pre);
      privacyPrefixText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
      privacyPrefixText.setOnClickListener(this);
    } else {
      privacyText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
      privacyText.setOnClickListener(this);
    }
    TextStyler.styleButton(checkButton);
    TextStyler.styleTexts(privacyText, privacyPrefixText,
        (TextView) findViewById(R.id.tv_copyright));
    checkIcon.setOnClickListener(this);
    checkButton.setOnClickListener(this);
  }

  /**
   * The click is passed to VdsAgent first, then dispatched on the child's id.
   */
  @Override @Instrumented public void onClick(View v) {
    VdsAgent.onClick(this, v);
    switch (v.getId()) {
      case R.id.iv_check_privacy:
        checked = !checked;
        updateCheckState();
        break;
      case R.id.btn_privacy_check:
        // Without a listener the press is ignored and the panel stays visible.
        if (clickListener != null) {
          clickListener.onAccepted();
          setVisibility(GONE);
        }
        break;
      case R.id.tv_check_privacy:
      case R.id.tv_privacy_pre:
        UrlOpener.openUrl(getContext(), "https://privacy.example/policy");
        break;
      default:
        break;
    }
  }

  /**
   * Clickability and both drawables follow checked, so calling this after every toggle keeps the
   * icon and button in step.
   */
  private void updateCheckState() {
    checkButton.setClickable(checked);
    checkButton.setBackground(getResources().getDrawable(checked ? R.drawable.shape_privacy_button : R.drawable.shape_privacy_button_enable));
    checkIcon.setImageResource(checked ? R.drawable.jurisdiction_icon_choose : R.drawable.jurisdiction_icon_choose_bg);
  }

  public void setOnPrivacyViewClickListener(PrivacyViewClickListener listener) {
    this.clickListener = listener;
  }
}
