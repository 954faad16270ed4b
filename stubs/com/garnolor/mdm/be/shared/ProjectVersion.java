// Stand-in for the maker's shared back-end library: the project version, read from version.properties,
// which the build fills from the pom's <version>.
package com.garnolor.mdm.be.shared;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ProjectVersion {

	private static final ProjectVersion INSTANCE = new ProjectVersion();

	private final String version;

	private ProjectVersion() {
		Properties properties = new Properties();
		InputStream stream = ProjectVersion.class.getResourceAsStream("version.properties");
		try {
			if (stream != null) {
				properties.load(stream);
				stream.close();
			}
		} catch (IOException e) {
		}
		version = properties.getProperty("version", "unknown");
	}

	public static ProjectVersion getInstance() {
		return INSTANCE;
	}

	@Override
	public String toString() {
		return version;
	}

}
