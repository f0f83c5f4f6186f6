/*
 * Holds one menu's mutable state: a step counter, a countdown timer, an option list, a message, a
 * count, an icon and several captions. Static accessors take the instance as their first argument.
 * The timer starts at 10 and its reset value is 24.
 */
package unnamed;

import javax.microedition.lcdui.Image;

final class MenuState {
	private int step;
	String name;
	private String[] options;
	int selected;
	int scroll;
	private int timer;
	private String message;
	Image icon;
	private int count;
	String subtitle;
	String caption;
	String hint;
	String footer;

	/**
	 * The handler argument is not stored or read, so a new state keeps only the starting timer of
	 * 10 and no icon.
	 */
	MenuState(final ResultHandler handler) {
		this.timer = 10;
		this.icon = null;
	}

	static int getCount(final MenuState state) {
		return state.count;
	}

	static int getTimer(final MenuState state) {
		return state.timer;
	}

	/**
	 * Post-decrement: returns the value held before the drop, so the first call on a new state
	 * returns 10 and leaves 9.
	 */
	static int tickTimer(final MenuState state) {
		return state.timer--;
	}

	/**
	 * The int argument is not read; the step becomes 0 on every call.
	 */
	static int resetStep(final MenuState state, final int n) {
		return state.step = 0;
	}

	static int getStep(final MenuState state) {
		return state.step;
	}

	static int decrementStep(final MenuState state) {
		return state.step--;
	}

	/**
	 * The int argument is ignored, and the timer is set to 24 rather than back to its starting 10.
	 */
	static int resetTimer(final MenuState state, final int n) {
		return state.timer = 24;
	}

	static String[] getOptions(final MenuState state) {
		return state.options;
	}

	static String[] setOptions(final MenuState state, final String[] array) {
		return state.options = array;
	}

	static String getMessage(final MenuState state) {
		return state.message;
	}

	static int setCount(final MenuState state, final int n) {
		return state.count = n;
	}

	static String setMessage(final MenuState state, final String s) {
		return state.message = s;
	}
}
