package org.greenrobot.eventbus;

/**
 * Where a native ad's parts go: the layout and the ids of its icon, main image, title, text and
 * call-to-action views.
 */
public class NativeViewBinder {
    public final int layoutId;
    public final int iconId;
    public final int imageId;
    public final int titleId;
    public final int textId;
    public final int actionId;

    private NativeViewBinder(Builder builder) {
        layoutId = builder.layoutId;
        iconId = builder.iconId;
        imageId = builder.imageId;
        titleId = builder.titleId;
        textId = builder.textId;
        actionId = builder.actionId;
    }

    public static class Builder {
        private final int layoutId;
        private int iconId;
        private int imageId;
        private int titleId;
        private int textId;
        private int actionId;

        public Builder(int layoutId) {
            this.layoutId = layoutId;
        }

        /** Icon view. */
        public Builder iconId(int id) {
            iconId = id;
            return this;
        }

        /** Main image view. */
        public Builder imageId(int id) {
            imageId = id;
            return this;
        }

        /** Title view. */
        public Builder titleId(int id) {
            titleId = id;
            return this;
        }

        /** Text view. */
        public Builder textId(int id) {
            textId = id;
            return this;
        }

        /** Call-to-action view. */
        public Builder callToActionId(int id) {
            actionId = id;
            return this;
        }

        public NativeViewBinder build() {
            return new NativeViewBinder(this);
        }
    }
}
