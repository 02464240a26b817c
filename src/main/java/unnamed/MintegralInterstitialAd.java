/*
 * Wraps an MTGInterstitialHandler as an AdSlot tagged with the mtg_interstitial style. show and
 * get hand out the wrapped handler.
 */
package unnamed;

import com.mintegral.msdk.out.MTGInterstitialHandler;
import com.dalralor.ness.data.AdStyle;

public class MintegralInterstitialAd extends AdSlot<MTGInterstitialHandler> {
  public MintegralInterstitialAd(MTGInterstitialHandler mtgInterstitialHandler) {
    ad = mtgInterstitialHandler;
    style = AdStyle.mtg_interstitial;
  }

  @Override
  public void destroy() {

  }

  @Override
  public boolean show() {
    // With no handler nothing is shown and false is returned. True only means show was called.
    if (getAd() != null) {
      getAd().show();
      return true;
    }
    return false;
  }

  public MTGInterstitialHandler getAd() {
    return ad;
  }


  @Override
  public Object get() {
    return getAd();
  }
}
