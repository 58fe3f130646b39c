/*
 * Holds per-organisation scores; unlike most beans here, ids and scores are ints and keys are
 * snake_case.
 */
package com.telrilio.app.bean;

import java.util.List;

/**
 * 品牌中心界面积分的Bean
 */
public class IShowScore {

	public String code;
	public String message;
	public List<ScoreItem> data;
	public class ScoreItem{
		public int org_id;
		public int org_score;
		public String org_logo;
		public int member_id;
		public String org_short_name;
	}
}
