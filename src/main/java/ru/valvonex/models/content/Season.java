/*
 * Holds one season's episodes together with its paid and download flags, and derives the numbered
 * flag from whether a real id was given. Episodes are read through index-checked accessors. Two
 * seasons are equal when their ids match and their first episodes match, or when either season has
 * no episodes. A static helper reports whether any season in a collection allows downloads.
 */
package ru.valvonex.models.content;

import ru.valvonex.models.BaseValue;
import ru.valvonex.processor.Value;
import ru.valvonex.utils.ArrayUtils;

public final class Season extends BaseValue {
	@Value
	public int id = -1;

	/**
	 * Серии сезона
	 */
	@Value
	public Video[] episodes;

	/**
	 * Признак нумерованного сезона
	 */
	@Value
	public boolean isNumbered;

	/**
	 * флаг платности сезона
	 */
	@Value
	public boolean isPaid;

	@Value
	public boolean isEnableDownload;

	public Season() {}

	public Season(int id, Video[] episodes, boolean isPaid, boolean isEnableDownload) {
		this.id = id;
		this.episodes = episodes;
		// An id of -1 marks an unnumbered season, so id 3 gives true and id -1 gives false.
		isNumbered = (id != -1);
		this.isPaid = isPaid;
		this.isEnableDownload = isEnableDownload;
	}

	public Season(Video[] episodes, boolean isEnableDownload) {
		this.id = -1;
		this.episodes = episodes;
		isNumbered = false;
		isPaid = false;
		this.isEnableDownload = isEnableDownload;
	}

	private int getFirstEpisodeId() {
		// A null or empty episode array yields -1; otherwise the first episode's id is returned.
		return ArrayUtils.isEmpty(episodes)? -1 : episodes[0].id;
	}

	public Video getEpisode(int index) {
		// A null array or an out-of-range index returns null instead of throwing.
		return (episodes == null || index < 0 || index >= episodes.length) ? null : episodes[index];
	}

	public int getCount() {
		return episodes != null ? episodes.length : 0;
	}

	/**
	 * Признак равенства
	 * @return равны, если равны id сезона и id первой серии (или у одного из сезонов нет серий)
	 */
	@Override
	public boolean equals(Object object) {
		boolean res = (object != null) && (object instanceof Season);
		if(res) {
			final Season season = (Season) object;
			// If either side has no episodes, only the season ids are compared, so id 2 with
			// episodes equals id 2 with an empty array.
			res = season.id == id &&
					(ArrayUtils.isEmpty(season.episodes) || ArrayUtils.isEmpty(episodes) || getFirstEpisodeId() == season.getFirstEpisodeId());
		}
		return  res;
	}

	public static boolean isEnableDownload(Iterable<Season> seasons){
		// Stops at the first season that allows downloads, and an empty iterable gives false.
		for (Season season : seasons){
			if (season.isEnableDownload){
				return true;
			}
		}
		return false;
	}
}
