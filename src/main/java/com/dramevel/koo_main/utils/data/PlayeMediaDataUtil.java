/*
 * Maps a playback position to the media action active at that moment and to the seek offset inside
 * that media. The constructor turns each play_media entry into an IndexItem that spans from its
 * time to time plus stop. getPlayData finds the item that covers the position and packs its index,
 * action type, seek position, audio flag and URL into a five-slot string array, and the getXByData
 * methods read that array back. The same array is reused, so each call to getPlayData overwrites
 * what an earlier call returned.
 */
package com.dramevel.koo_main.utils.data;

import com.dramevel.koo_main.AppManager;
import com.dramevel.koo_main.module.PlayBackMediaPlayModule;

public class PlayeMediaDataUtil {

	private PlayBackMediaPlayModule playBackMediaPlayModule;

	private IndexItem[] timeArr;

	private String[] mediaDataArr;

	public PlayeMediaDataUtil(PlayBackMediaPlayModule playBackMediaPlayModule) {
		this.playBackMediaPlayModule = playBackMediaPlayModule;
		mediaDataArr = new String[5]; //index,type,seek,audioTAG,url
		buildPlayData();
	}


	private void buildPlayData() {
		// timeArr shares its indexes with play_media, so a found index selects the matching bean.
		// The stop value is used as the item's length.
		timeArr = new IndexItem[playBackMediaPlayModule.getPlay_media().size()];
		for (int i = 0; i < playBackMediaPlayModule.getPlay_media().size(); i++) {
			timeArr[i] = new IndexItem(playBackMediaPlayModule.getPlay_media().get(i).getTime(), playBackMediaPlayModule.getPlay_media().get(i).getStop());
		}
	}


	private int getSeekIndex(int currentPlayPos) {
		// The scan runs from the end, so the later entry wins when ranges overlap.
		for (int i = timeArr.length - 1; i >= 0; i--) {
			if (timeArr[i].contains(currentPlayPos)) {
				return i;
			}
		}
		return -1;
	}


	public String[] getPlayData(int currentPlayPos) {
		int seekIndex = getSeekIndex(currentPlayPos);
		if (seekIndex < 0) {
			return null;
		}
		PlayBackMediaPlayModule.PlayMediaBean currentBeean = playBackMediaPlayModule.getPlay_media().get(seekIndex);
		mediaDataArr[0] = String.valueOf(seekIndex);//index
		mediaDataArr[1] = currentBeean.getType();//type
		// The bean's id must be a key of media_resource.
		mediaDataArr[4] = playBackMediaPlayModule.getMedia_resource().get(currentBeean.getId()).getUrl();//url
		if (playBackMediaPlayModule.getMedia_resource().get(currentBeean.getId()).isAudio()) {
			mediaDataArr[3] = "1";//audioTAG
		} else {
			mediaDataArr[3] = "0";
		}

		int seekPos;
		if (currentBeean.getType().equals("play")) {
			// For a "play" action, the seek is the time elapsed since the action started plus the
			// action's own seek. Time 100, seek 20 and position 130 give 50. Other actions use the
			// stored seek as it is.
			seekPos = currentPlayPos - currentBeean.getTime() + currentBeean.getSeek();
		} else {
			seekPos = currentBeean.getSeek();
		}
		mediaDataArr[2] = String.valueOf(seekPos);
		return mediaDataArr;
	}


	public int getIndexByData(String[] mediaDataArr) {
		return Integer.valueOf(mediaDataArr[0]);
	}

	public String getTypeByData(String[] mediaDataArr) {
		return mediaDataArr[1];
	}

	public int getSeekPosByData(String[] mediaDataArr) {
		return Integer.valueOf(mediaDataArr[2]);
	}

	public boolean isAudioByData(String[] mediaDataArr) {
		// Any flag other than "0" counts as audio.
		return !mediaDataArr[3].equals("0");
	}

	public String getUrlByData(String[] mediaDataArr, boolean isPrimary, String subPath) {
		String urlValue = mediaDataArr[4];
		if (isPrimary) {
			// For the primary source, the remote path is replaced by the local play path plus
			// subPath, keeping only the last segment with its leading slash. For example,
			// "a/b.mp4" with subPath "s" becomes the local path followed by "s/b.mp4".
			urlValue = AppManager.getParamModule().getLocalPlayPath() + subPath + urlValue.substring(urlValue.lastIndexOf("/"));
		}

		return urlValue;
	}

	public class IndexItem {
		public int start;

		public int length;


		public IndexItem(int start, int length) {
			this.start = start;
			this.length = length;
		}


		public boolean contains(int currentPlayPos) {

			// Both ends are inclusive, so an item with start 10 and length 5 covers positions 10
			// to 15.
			if (currentPlayPos >= start && currentPlayPos <= start + this.length) {
				return true;
			}
			return false;
		}


		public void setStart(int start) {
			this.start = start;
		}


		public void setLength(int length) {
			this.length = length;
		}
	}
}
