package cn.net.braleno.itv.domain;

import java.util.List;

/**
 * Plain holder for one movie's detail page, with the movies related to it.
 */
public final class MovieDetail {
	public int id;
	public String title;
	public String onlineTime;
	public String director;
	public String star;
	public String intro;
	/** 海报文件名，拼在item_pic目录后 */
	public String picName;
	public String mediaUrl;
	public int pkId;
	public int likeNum;
	public int unlikeNum;
	public List<Movie> relatedMovies;
}
