// Stand-in for the controller device, not part of the app (see the class comment).
package com.valtazo.stub;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the controller device (not part of the app): the project it serves. Holds the
 * project document (stubs/project.xml, in the format the app's ProjectFileParser reads) as text,
 * sends it as it is, and reads from it what the stand-in's applications seed their state with:
 * widgets and their params, scenes and their items, user variables and so on.
 */
public class StubProject {
	public static final String DEFAULT_PATH = "stubs/project.xml";

	private String text;

	public StubProject(String text) {
		this.text = text;
	}

	/** Reads the file at path, or, when there is no such file, project.xml from the class path. */
	public static StubProject load(String path) throws IOException {
		File file = new File(path == null ? DEFAULT_PATH : path);
		if (file.isFile())
			return new StubProject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
		for (String name : new String[] { "/project.xml", "/stubs/project.xml" }) {
			InputStream in = StubProject.class.getResourceAsStream(name);
			if (in != null) {
				try {
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] buf = new byte[8192];
					int n;
					while ((n = in.read(buf)) > 0)
						out.write(buf, 0, n);
					return new StubProject(new String(out.toByteArray(), StandardCharsets.UTF_8));
				} finally {
					in.close();
				}
			}
		}
		throw new IOException("no project at '" + file.getPath() + "' nor project.xml on the class path");
	}

	public synchronized String getText() {
		return text;
	}

	protected synchronized void setText(String text) {
		this.text = text;
	}

	// ##############################################################################
	// READING
	// ##############################################################################

	/** Every opening tag of that name in the document, in order. */
	public List<StubCommand> tags(String name) {
		return tags(getText(), name);
	}

	public static List<StubCommand> tags(String xml, String name) {
		List<StubCommand> ret = new ArrayList<StubCommand>();
		int i = indexOfTag(xml, name, 0);
		while (i >= 0) {
			int end = endOfTag(xml, i);
			ret.add(new StubCommand(xml.substring(i, end)));
			i = indexOfTag(xml, name, end);
		}
		return ret;
	}

	/** Start of the next `<name` followed by a space, `>` or `/`, or -1. */
	static int indexOfTag(String xml, String name, int from) {
		int i = xml.indexOf("<" + name, from);
		while (i >= 0) {
			int j = i + 1 + name.length();
			if (j < xml.length() && (Character.isWhitespace(xml.charAt(j)) || xml.charAt(j) == '>' || xml.charAt(j) == '/'))
				return i;
			i = xml.indexOf("<" + name, j);
		}
		return -1;
	}

	/** Index just past the `>` that closes the tag starting at i (quotes skipped). */
	static int endOfTag(String xml, int i) {
		boolean quoted = false;
		for (int j = i; j < xml.length(); j++) {
			char c = xml.charAt(j);
			if (c == '"')
				quoted = !quoted;
			else if (c == '>' && !quoted)
				return j + 1;
		}
		return xml.length();
	}

	/** The element starting at i, up to its closing tag (or the tag alone when self-closing). */
	static String element(String xml, String name, int i) {
		int end = endOfTag(xml, i);
		if (xml.charAt(end - 2) == '/')
			return xml.substring(i, end);
		int close = xml.indexOf("</" + name + ">", end);
		return close < 0 ? xml.substring(i, end) : xml.substring(i, close + name.length() + 3);
	}

	/** Every element of that name with its content (for Scene with its Items, and so on). */
	public List<String> elements(String name) {
		String xml = getText();
		List<String> ret = new ArrayList<String>();
		int i = indexOfTag(xml, name, 0);
		while (i >= 0) {
			String e = element(xml, name, i);
			ret.add(e);
			i = indexOfTag(xml, name, i + e.length());
		}
		return ret;
	}

	/** A widget of the project: its widget tag and its params tag. */
	public static class Widget {
		public final StubCommand tag;
		public final StubCommand params;

		Widget(StubCommand tag, StubCommand params) {
			this.tag = tag;
			this.params = params;
		}

		public String filename() {
			String f = tag.get("filename");
			return f == null ? "" : f;
		}

		public int id() {
			return tag.getInt("id");
		}

		public String param(String key) {
			return params.get(key);
		}

		public int paramInt(String key) {
			return params.getInt(key);
		}
	}

	public List<Widget> widgets() {
		List<Widget> ret = new ArrayList<Widget>();
		for (String e : elements("widget")) {
			List<StubCommand> params = tags(e, "params");
			ret.add(new Widget(new StubCommand(e.substring(0, endOfTag(e, 0))), params.isEmpty() ? new StubCommand("<params />") : params.get(0)));
		}
		return ret;
	}

	public List<Widget> widgets(String filename) {
		List<Widget> ret = new ArrayList<Widget>();
		for (Widget w : widgets())
			if (w.filename().equals(filename))
				ret.add(w);
		return ret;
	}

	/** A scene: its tag, its items, and its id (the id attribute, or its position when it has none). */
	public static class Scene {
		public final StubCommand tag;
		public final List<StubCommand> items;
		public final int id;

		Scene(StubCommand tag, List<StubCommand> items, int id) {
			this.tag = tag;
			this.items = items;
			this.id = id;
		}
	}

	public List<Scene> scenes() {
		List<Scene> ret = new ArrayList<Scene>();
		for (String e : elements("Scene")) {
			StubCommand tag = new StubCommand(e.substring(0, endOfTag(e, 0)));
			int id = tag.get("id") == null ? ret.size() : tag.getInt("id");
			ret.add(new Scene(tag, tags(e, "Item"), id));
		}
		return ret;
	}
}
