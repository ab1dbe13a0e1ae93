/*
 * Opens the URL through NetworkUtils.handleConnection and hands the input stream to the given
 * parser, returning what that call returns.
 */
package ru.valvonex.player.timedtext;

import java.io.InputStream;

import ru.valvonex.utils.NetworkUtils;

public class TimedTextLoader {

	public TimedText load(final String url, final TimedTextParser parser) {
		return NetworkUtils.handleConnection(url, new NetworkUtils.InputHandler<TimedText>() {
			@Override
			public TimedText handleInput(InputStream inputStream) {
				return parser.parse(inputStream);
			}
		});
	}
}
