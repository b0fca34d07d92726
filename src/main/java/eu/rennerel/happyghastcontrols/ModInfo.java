package eu.rennerel.happyghastcontrols;

/**
 * Fixed credits and links shown by the about command.
 */
public final class ModInfo {
	public static final String STUDIO = "Sample Works";
	public static final String AUTHOR = "Jordan \"Cloudwing\" Doe";
	public static final String MODRINTH_URL = "https://modrinth.com/mod/happy-ghast-controls";
	public static final String ISSUES_URL = "https://issues.example/happy-ghast-controls/issues";

	private ModInfo() {
	}
}
