// Stand-in for FixedTextureVideoView (a video view library, not served here): Android's VideoView plays the video.
package com.quaberio.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class FixedTextureVideoView extends VideoView {
    public FixedTextureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
