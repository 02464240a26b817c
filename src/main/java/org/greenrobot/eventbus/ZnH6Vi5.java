package org.greenrobot.eventbus;

/**
 * Where a native ad's parts go: the layout and the ids of its icon, main image, title, text and
 * call-to-action views.
 */
public class ZnH6Vi5 {
    public final int layoutId;
    public final int iconId;
    public final int imageId;
    public final int titleId;
    public final int textId;
    public final int actionId;

    private ZnH6Vi5(_U7I5K_ builder) {
        layoutId = builder.layoutId;
        iconId = builder.iconId;
        imageId = builder.imageId;
        titleId = builder.titleId;
        textId = builder.textId;
        actionId = builder.actionId;
    }

    public static class _U7I5K_ {
        private final int layoutId;
        private int iconId;
        private int imageId;
        private int titleId;
        private int textId;
        private int actionId;

        public _U7I5K_(int layoutId) {
            this.layoutId = layoutId;
        }

        /** Icon view. */
        public _U7I5K_ k6z_u1(int id) {
            iconId = id;
            return this;
        }

        /** Main image view. */
        public _U7I5K_ VKSauyA(int id) {
            imageId = id;
            return this;
        }

        /** Title view. */
        public _U7I5K_ _U7I5K_(int id) {
            titleId = id;
            return this;
        }

        /** Text view. */
        public _U7I5K_ ZnH6Vi5(int id) {
            textId = id;
            return this;
        }

        /** Call-to-action view. */
        public _U7I5K_ Nc$_GW6(int id) {
            actionId = id;
            return this;
        }

        public org.greenrobot.eventbus.ZnH6Vi5 _U7I5K_() {
            return new org.greenrobot.eventbus.ZnH6Vi5(this);
        }
    }
}
