/*
 * Splits a raw Alipay result string into fields. KEY finds each key={ opener, and each value runs
 * from the end of its opener to the start of the next opener, or to the last '}' for the final
 * field. Only resultStatus and result are kept, and other keys such as memo are skipped. Both stay
 * null for empty input.
 */
package com.telrilio.app.utils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 支付宝支付结果
 * 原始结果形如 resultStatus={9000};memo={...};result={...}
 */
public class PayResult {
	/**
	 * 一个字段的开头: 位于字符串开头, 或紧跟上一个字段的 "};" 之后.
	 * 值本身可能含有 ';' 或 '=', 所以只按 "};key={" 切分.
	 */
	private static final Pattern KEY = Pattern.compile("(?:^|\\};)\\s*(\\w+)=\\{");

	private String resultStatus;
	private String result;

	public PayResult(String rawResult) {
		if (TextUtils.isEmpty(rawResult)) {
			return;
		}
		Matcher matcher = KEY.matcher(rawResult);
		List<String> keys = new ArrayList<String>();
		List<int[]> bounds = new ArrayList<int[]>(); // {值开始, 下一个字段的开始}
		while (matcher.find()) {
			keys.add(matcher.group(1));
			// Stored as {value start, match start}. A later field's match starts at the '}' that
			// closes the previous value. For resultStatus={9000};memo={} the first value starts at
			// 14 and the next match at 18, giving 9000.
			bounds.add(new int[]{matcher.end(), matcher.start()});
		}
		for (int i = 0; i < keys.size(); i++) {
			int start = bounds.get(i)[0];
			int end;
			if (i + 1 < keys.size()) {
				// 下一个字段从上一个值的 '}' 处开始匹配
				end = bounds.get(i + 1)[1];
			} else {
				// 最后一个字段到最后的 '}' 为止
				end = rawResult.lastIndexOf('}');
				// With no '}' after the last value, the value runs to the end of the string, so
				// resultStatus={9000 gives 9000.
				if (end < start) {
					end = rawResult.length();
				}
			}
			String value = rawResult.substring(start, end);
			String key = keys.get(i);
			if ("resultStatus".equals(key)) {
				resultStatus = value;
			} else if ("result".equals(key)) {
				result = value;
			}
		}
	}

	/**
	 * @return 支付状态码, 如 9000 成功, 8000 处理中
	 */
	public String getResultStatus() {
		return resultStatus;
	}

	/**
	 * @return 支付结果内容
	 */
	public String getResult() {
		return result;
	}
}
