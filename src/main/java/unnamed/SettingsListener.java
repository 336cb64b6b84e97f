package unnamed;

/*
 * Told when a setting changes value.
 */
public interface SettingsListener
{
	void onSettingChanged(Settings settings, String key, String oldValue, String value);
}
