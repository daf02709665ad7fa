package com.valtarex.lib.gui.panels;

import java.awt.Image;

import javax.swing.ImageIcon;

/** An image drawn behind a panel, with how it is drawn (type) and where (alignment). */
public class BackgroundImage {

	/** Types: drawn once at its alignment, repeated over the panel, stretched over the panel. */
	public static final int TYPE_NORMAL = 1;
	public static final int TYPE_TILED = 2;
	public static final int TYPE_SCALED = 3;

	/** Alignments: the centre, then the eight edges and corners clockwise from the top left. */
	public static final int ALIGN_CENTER = 0;
	public static final int ALIGN_TOP_LEFT = 1;
	public static final int ALIGN_TOP = 2;
	public static final int ALIGN_TOP_RIGHT = 3;
	public static final int ALIGN_RIGHT = 4;
	public static final int ALIGN_BOTTOM_RIGHT = 5;
	public static final int ALIGN_BOTTOM = 6;
	public static final int ALIGN_BOTTOM_LEFT = 7;
	public static final int ALIGN_LEFT = 8;

	private Image m_image;

	private int m_nType;

	private int m_nAlignment;

	/**
	 * type and alignment are stored as given, with no range check against the constants.
	 */
	public BackgroundImage(ImageIcon icon, int type, int alignment) {
		m_image = icon.getImage();
		m_nType = type;
		m_nAlignment = alignment;
	}

	/**
	 * An image drawn at the given size; a size of zero keeps the image's proportions on that side.
	 */
	public BackgroundImage(ImageIcon icon, int type, int alignment, int width, int height) {
		this(icon, type, alignment);
		// getScaledInstance takes -1 to keep the aspect ratio: width 200 and height 0 on a 400x300
		// image give 200x150.
		m_image = m_image.getScaledInstance(width > 0 ? width : -1, height > 0 ? height : -1, Image.SCALE_SMOOTH);
	}

	public Image getImage() {
		return m_image;
	}

	public int getType() {
		return m_nType;
	}

	public int getAlignment() {
		return m_nAlignment;
	}
}
