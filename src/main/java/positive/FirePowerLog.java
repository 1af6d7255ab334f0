/*
 * Holds its robot and a static, class-wide list of fire-power samples.
 */
package positive;

public final class FirePowerLog {
	Portia owner;
	static java.util.List samples = new java.util.ArrayList();
	
	public FirePowerLog(Portia robot) {
		owner = robot;
	}
}
