package com.printer.bluetooth;

/**
 * Printer command arguments (ESC/POS). Alignments are the argument of ESC a, sizes of GS ! and
 * styles of ESC ! ; sizes and styles share one type, so 0 is both normal size and regular style.
 */
public final class BtpCommands {
	public static final byte LEFT_ALIGN = 0x00;
	public static final byte CENTER_ALIGN = 0x01;

	public static final byte FONT_SIZE_NORMAL = 0x00;
	public static final byte FONT_SIZE_DOUBLE_HEIGHT = 0x01;
	public static final byte FONT_SIZE_DOUBLE_WIDTH = 0x10;

	public static final byte FONT_STYLE_REGULAR = 0x00;
	public static final byte FONT_STYLE_BOLD = 0x08;

	static final byte ESC = 0x1B;
	static final byte GS = 0x1D;
	static final byte LF = 0x0A;

	private BtpCommands() {
	}
}
