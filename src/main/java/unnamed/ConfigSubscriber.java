package unnamed;

/**
 * 订阅远程配置变化的接口
 */
public interface ConfigSubscriber {
  /**
   * 配置更新时回调
   * @param event 配置更新事件
   */
  void updateConfig(org.greenrobot.eventbus.PlacementStrategy event);
}
