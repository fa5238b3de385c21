/*
 * Serializable picture record with path, type, description, length and a read flag.
 */
package com.ixtalix.internet.model;

import java.io.Serializable;

public class MPicture implements Serializable {
	public int id;
	public String path;
	public String typeName;
	public String name;
	public int length;
	public String description;
	public boolean isRead;
	public int type;
}
