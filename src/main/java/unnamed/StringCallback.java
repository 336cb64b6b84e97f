package unnamed;

/*
 * Callback that receives a string.
 */
public interface StringCallback
{
	/*
	 * Passes the string.
	 */
	void onString(String str);
}
