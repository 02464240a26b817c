package unnamed;

/**
 * 广告事件监听
 */
public interface AdEventListener {
  /**
   * 广告请求
   */
  void onAdRequest(org.greenrobot.eventbus.PlacementStrategy activity);

  /**
   * 广告失败
   *
   * @param reason 失败原因
   */
  void onAdFail(String reason, org.greenrobot.eventbus.PlacementStrategy activity);

  /**
   * 广告播放完成
   *
   * @param completed 是否播完
   */
  void onAdFinish(boolean completed, org.greenrobot.eventbus.PlacementStrategy activity, AdInfo adInfo);

  /**
   * 广告展示
   */
  void onAdShow(org.greenrobot.eventbus.PlacementStrategy activity, AdInfo adInfo);

  /**
   * 广告观看成功
   */
  void onRewarded(org.greenrobot.eventbus.PlacementStrategy activity, AdInfo adInfo);

  /**
   * 广告关闭
   */
  void onAdClose(org.greenrobot.eventbus.PlacementStrategy activity, AdInfo adInfo);

  /**
   * 广告点击
   */
  void onAdClick(org.greenrobot.eventbus.PlacementStrategy activity, AdInfo adInfo);
}
