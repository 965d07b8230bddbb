/*
 * Shows a centered dialog that plays an SVGA animation fetched from an address, with a close icon
 * that dismisses it. Decoding is asynchronous, so the dialog can appear before the animation is
 * ready. A decode failure leaves the view blank.
 */
package com.elvevan.yyml.feature.home.me.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.elvevan.yyml.R;
import com.elvevan.yyml.aop.SingleClick;
import com.hjq.base.BaseDialog;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.net.MalformedURLException;
import java.net.URL;

public class GiftPreviewDialog {



    public final static class Builder
    extends BaseDialog.Builder<Builder>{

        private final ImageView mClose;
        private final SVGAImageView mGiftUrl;
        public Builder(@NonNull Context context) {
            super(context);

            setContentView(R.layout.dialog_gift_preview);
            setGravity(Gravity.CENTER);

            mClose = findViewById(R.id.iv_gift_preview_close);
            mGiftUrl = findViewById(R.id.iv_gift_preview_svga);
            setOnClickListener(R.id.iv_gift_preview_close);
        }

        /**
         * new URL throws for a malformed address before any decoding starts, and the caller must
         * handle that. A successful decode starts playback from frame 0.
         */
        public Builder setGiftUrl(String url) throws MalformedURLException {
            new SVGAParser(getContext()).decodeFromURL(new URL(url), new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                    mGiftUrl.setVideoItem(svgaVideoEntity);
                    mGiftUrl.stepToFrame(0, true);
                }

                @Override
                public void onError() {

                }
            });
            return this;
        }

        @SingleClick
        @Override
        public void onClick(View view) {
            // Only the close icon is registered, so this is the only click that acts.
            switch (view.getId()){
                case R.id.iv_gift_preview_close:{
                    dismiss();
                }
                default:
                    break;
            }
        }
    }
}
