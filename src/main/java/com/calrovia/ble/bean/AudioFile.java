/*
 * Holds one music track's path, title, album and artist. The constructor fills all four, including
 * the filePath field inherited from MediaFile.
 */
package com.calrovia.ble.bean;

/**
 *音乐文件结构，
 */

public class AudioFile extends MediaFile{
    public String title; //音乐名
    public String album;  //专辑
    public String artist; //歌手
    
    public AudioFile(String filePath, String title, String album, String artist){
        this.filePath = filePath;
        this.title = title;
        this.album = album;
        this.artist = artist;
    }
    
	@Override
	public String toString() {
		return "Audiofile [filePath=" + filePath + ", title=" + title + ", album=" + album + ", artist=" + artist + "]";
	}

}
