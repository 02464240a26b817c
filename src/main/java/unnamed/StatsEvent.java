/*
 * Analytics event built by chaining put calls into a TypedStore that the constructor seeds with
 * the event name and source. Writes go through putParam, which rejects reserved basic keys unless
 * key checking is switched off. shouldReport applies the immediate flag and sampling rates, report
 * hands the event to StatsManager's session info, and toJson serializes the stored parameters.
 */
package unnamed;

import java.util.Date;
import java.util.Random;
import java.util.regex.Pattern;

import org.json.JSONObject;

public abstract class StatsEvent {

	String event;

	int source;

	private boolean checkKeys = true;

	private TypedStore params = new TypedStore();

	/**
	 * A rate of 0 skips sampling; in the sampling helpers a rate of 1 returns false, and anything
	 * in between is compared against a percentage.
	 */
	private float sampleRate = 0f;

	private float upgradeRate = 0f;

	private boolean immediate = false;

	private boolean done = false;

	private static Random RANDOM = new Random();

	/**
	 * matches() needs the whole key to equal one listed name, so "os" is reserved but "os_extra"
	 * is not; without CASE_INSENSITIVE the UNICODE_CASE flag has no effect, so "OS" passes.
	 */
	private static final Pattern KEY_PATTERN =
			Pattern.compile(
					"\\b(" + "product_id|os|os_version|os_language|channel|country|"
							+ "phone_model|imsi|imei|android_id|" + "package_name|version_name|"
							+ "version_code|src|dpi|screen_wh|screen_width|screen_height|net|"
							+ "install_days|stats_sdk_version|is_upgrade_user" + "|stats|basic)\\b",
					Pattern.UNICODE_CASE);

	public int getSource() {
		return source;
	}
	public StatsEvent(int source, String event) {
		this.event = event;
		this.source = source;
		// Stored directly rather than through putParam, so the reserved "src" key can be set here;
		// a later put of "src" throws while key checks are on.
		params.put("event", (Object) event);
		params.put("src", (Object) source);
	}

	private boolean isUpgradeSampled() {
		if (upgradeRate == 0) {
			return true;
		} else if (upgradeRate == 1) {
			return false;
		} else {
			int num = StatsManager.getInstance().getConfig().getUserService().nextPercent() % 100;
			// Example: an upgradeRate of 0.25 reports when the percent value exceeds 25.
			return num > upgradeRate * 100;
		}
	}

	private boolean isSampled() {
		if (sampleRate == 0) {
			return true;
		} else if (sampleRate == 1) {
			return false;
		} else {
			// rdm runs from 1 to 100, so with sampleRate 0.3 the result is true for 31 to 100,
			// about 70 percent of calls.
			int rdm = RANDOM.nextInt(100) + 1;
			return rdm > sampleRate * 100;
		}
	}

	private boolean matchesKey(String key) {
		return KEY_PATTERN.matcher(key).matches();
	}

	private void putParam(String key, Object value) {
		if (checkKeys && matchesKey(key)) {
			throw new UnsupportedOperationException("key:" + key + "是默认的，不能串改，如需改动，"
					+ "closeKeyCheck()关闭Key检查");
		}
		params.put(key, value);
	}


	/**
	 * 判断缓存的消息是否需要上报
	 *
	 * @return
	 */
	boolean shouldReport() {
		// Immediate events return false here, and a non-zero upgradeRate takes precedence over
		// sampleRate.
		if (isImmediate())
		{
			return false;
		}
		if (upgradeRate != 0) {
			return isUpgradeSampled();
		} else if (sampleRate != 0) {
			return isSampled();
		} else {
			return true;
		}
	}

	public StatsEvent skipKeyCheck() {
		this.checkKeys = false;
		return this;
	}

	public StatsEvent putNumber(String key, Number value) {
		putParam(key, value);
		return this;
	}

	public StatsEvent putString(String key, String value) {
		putParam(key, value);
		return this;
	}

	public StatsEvent putDate(String key, Date value) {
		putParam(key, value);
		return this;
	}

	/**
	 * The put(...) forms store directly, so subclasses may route their putX overrides through
	 * them.
	 */
	public StatsEvent put(String key, Number value) {
		putParam(key, value);
		return this;
	}

	public StatsEvent put(String key, String value) {
		putParam(key, value);
		return this;
	}

	public StatsEvent put(String key, Date value) {
		putParam(key, value);
		return this;
	}

	/**
	 * Marks the event as done (reported or dropped); set once it has been handed on.
	 */
	public StatsEvent put(boolean done) {
		this.done = done;
		return this;
	}

	public StatsEvent putBoolean(boolean done) {
		return put(done);
	}

	/**
	 * 事件是否立即上报
	 *
	 * @param immediate
	 * @return
	 */
	public StatsEvent setImmediate(boolean immediate) {
		this.immediate = immediate;
		return this;
	}

	public boolean isImmediate() {
		return immediate;
	}

	public StatsEvent closeKeyCheck() {
		checkKeys = false;
		return this;
	}


	protected void report() {
		StatsManager.getInstance().getConfig().getSessionInfo().add(this);
	}

	public JSONObject toJson() {
		return params.toJson();
	}

	public boolean isEvent(int source, String event) {
		return source == this.source && this.event.equals(event);
	}

	public boolean isEvent(String event) {
		return this.event.equals(event);
	}

	public TypedStore getParams() {
		return params;
	}

	public String getEvent() {
		return event;
	}

}
