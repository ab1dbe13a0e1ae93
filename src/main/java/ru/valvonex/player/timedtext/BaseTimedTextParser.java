/*
 * Reads the whole input stream into text lines and passes them to the subclass's line parser; a
 * read failure is logged and yields null.
 */
package ru.valvonex.player.timedtext;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;

import ru.valvonex.logging.L;
import ru.valvonex.utils.IoUtils;

abstract class BaseTimedTextParser implements TimedTextParser {

	@Override
	public TimedText parse(final InputStream inputStream) {
		Collection<String> lines;
		try {
			lines = IoUtils.readStrings(inputStream, true);
		} catch (IOException e) {
			L.e(e);
			return null;
		}
		return parse(lines);
	}

	/**
	 * Gets every line of the stream; returning null marks the input as unusable.
	 */
	protected abstract TimedText parse(Collection<String> lines);
}
