package javax.microedition.khronos.egl;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL;

/**
 * Host stand-in for the framework's EGLContext. Robolectric loads javax classes outside its
 * sandbox, so the framework's copy reaches the native EGL, which a JVM lacks. This one keeps the
 * class's shape, and its EGL answers as a phone with OpenGL ES 2.0 does: one display, one RGB 888
 * config with a 16-bit depth buffer, and contexts and surfaces that can be made current (the GL
 * queries themselves are answered by host.Phone).
 */
public abstract class EGLContext {
    private static final EGL EGL_INSTANCE = (EGL) Proxy.newProxyInstance(EGLContext.class.getClassLoader(),
            new Class<?>[]{EGL10.class}, (proxy, method, args) -> {
                switch (method.getName()) {
                    case "eglGetDisplay":
                        return new EGLDisplay() {
                        };
                    case "eglChooseConfig":
                        EGLConfig[] configs = (EGLConfig[]) args[2];
                        if (configs != null && (int) args[3] > 0) {
                            configs[0] = new EGLConfig() {
                            };
                        }
                        ((int[]) args[4])[0] = 1;
                        return true;
                    case "eglGetConfigAttrib":
                        int attribute = (int) args[2];
                        ((int[]) args[3])[0] = attribute == EGL10.EGL_RED_SIZE || attribute == EGL10.EGL_GREEN_SIZE
                                || attribute == EGL10.EGL_BLUE_SIZE ? 8 : attribute == EGL10.EGL_DEPTH_SIZE ? 16 : 0;
                        return true;
                    case "eglCreateContext":
                        return new EGLContext() {
                            @Override
                            public GL getGL() {
                                return null;
                            }
                        };
                    case "eglCreatePbufferSurface":
                    case "eglCreateWindowSurface":
                        return new EGLSurface() {
                        };
                    case "eglGetError":
                        return EGL10.EGL_SUCCESS;
                    default:
                        return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
                }
            });

    public static EGL getEGL() {
        return EGL_INSTANCE;
    }

    public abstract GL getGL();
}
