package unnamed;

/**
 * 模块的Bitmap需要使用同一个缓存池的，需初始化和更新
 */
public interface BitmapPoolModule {
  /**
   * 初始化Bitmap缓存池
   * @param bitmapPool 缓存池
   */
  void initModule(com.bumptech.glide.load.engine.bitmap_recycle.PlacementSlot bitmapPool);

  /**
   * 更新Bitmap缓存池
   * @param bitmapPool 缓存池
   */
  void updateModule(com.bumptech.glide.load.engine.bitmap_recycle.PlacementSlot bitmapPool);
}
