/*
 * Single-method callback that receives a ResultBean.
 */
package unnamed;

/**
 * 结果回调
 */
public interface ResultCallback {
    void onResult(ResultBean resultBean);
}
