/*
 * Builds lists of distinct arithmetic questions for five question types. Each generator draws
 * random operands and rejects a draw when its answer leaves the range or its subject text is
 * already collected, as checked by isExist. It loops until the requested count is reached, so it
 * never returns fewer items. initGameDataByType combines generators and shuffles the mixed
 * add/subtract sets so the question kinds interleave.
 */
package com.talmetra.game.caculator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * 随机生成不同类型的计算题
 * 
 */
public class CaculatorUtils {

	public static final int MIN_0 = 0;
	public static final int MIN_1 = 1;
	public static final int MAX_20 = 20;
	public static final int MAX_100 = 100;

	/**
	 * Types 0 and 1 yield 7 subtraction, 7 addition and 6 three-operand questions (20 in total)
	 * within 20 or 100. Types 2 and 3 give 20 products no greater than 20 or 100, and type 4 gives
	 * 20 multiply-then-divide questions. Any other type returns an empty list.
	 */
	public static List<CaculatorModel> initGameDataByType(int type) {
		List<CaculatorModel> data = new ArrayList<CaculatorModel>();
		if (type == 0) {
			data.addAll(subtraction(MIN_0, MAX_20, 7));
			data.addAll(addition(MIN_0, MAX_20, 7));
			data.addAll(addAndSubtract(MIN_0, MAX_20, 6));
			Collections.shuffle(data);
		} else if (type == 1) {
			data.addAll(subtraction(MIN_0, MAX_100, 7));
			data.addAll(addition(MIN_0, MAX_100, 7));
			data.addAll(addAndSubtract(MIN_0, MAX_100, 6));
			Collections.shuffle(data);
		} else if (type == 2) {
			data = multiplication(MIN_1, MAX_20, 20);
		} else if (type == 3) {
			data = multiplication(MIN_1, MAX_100, 20);
		} else if (type == 4) {
			data = multiplicationAndDivision(MIN_1, MAX_100, 20);
		}
		return data;
	}

	/**
	 * 加减法
	 * 
	 * @param min
	 * @param max
	 * @param count
	 */
	private static List<CaculatorModel> addAndSubtract(int min, int max, int count) {
		List<CaculatorModel> data = new ArrayList<CaculatorModel>();
		while (data.size() < count) {
			Random random = new Random();
			// nextInt(max) yields 0..max-1, and with min 0 the modulo by max+1 changes nothing, so
			// operands are 0..max-1. With min 1 and max 20, the modulo by 20 changes nothing and
			// adding 1 shifts the range to 1..20.
			int a = random.nextInt(max) % (max - min + 1) + min;
			int b = random.nextInt(max) % (max - min + 1) + min;
			int c = random.nextInt(max) % (max - min + 1) + min;
			// All three operands must be different.
			if (a == b || a == c || b == c) {
				continue;
			}
			String caculate = a + "+" + b + "-" + c + "=";
			int result = a + b - c;
			if (result < 0) {
				// A negative total is rewritten as c minus a minus b, whose value equals the
				// absolute value taken below: a=2, b=3, c=9 gives 2+3-9=-4, shown as 9-2-3= with
				// answer 4.
				caculate = c + "-" + a + "-" + b + "=";
			}
			result = Math.abs(result);
			CaculatorModel model = new CaculatorModel();
			if (result > max) {
				continue;
			}
			model.setmAnswer(result);
			model.setmSubject(caculate);
			if (isExist(data, model)) {
				continue;
			}
			data.add(model);
		}

		return data;
	}

	/**
	 * 加法
	 * 
	 * @param min
	 * @param max
	 * @param count
	 */
	private static List<CaculatorModel> addition(int min, int max, int count) {
		List<CaculatorModel> data = new ArrayList<CaculatorModel>();
		while (data.size() < count) {
			CaculatorModel model = new CaculatorModel();
			Random random = new Random();
			int a = random.nextInt(max) % (max - min + 1) + min;
			int b = random.nextInt(max) % (max - min + 1) + min;
			model.setmSubject(a + "+" + b + "=");
			int result = a + b;
			// Sums above max are redrawn: with max 20, 12+9=21 is rejected.
			if (result > max) {
				continue;
			}
			model.setmAnswer(result);
			if (isExist(data, model)) {
				continue;
			}
			data.add(model);
		}

		return data;
	}

	/**
	 * 减法
	 * 
	 * @param min
	 * @param max
	 * @param count
	 */
	private static List<CaculatorModel> subtraction(int min, int max, int count) {
		List<CaculatorModel> data = new ArrayList<CaculatorModel>();
		while (data.size() < count) {
			CaculatorModel model = new CaculatorModel();
			Random random = new Random();
			int a = random.nextInt(max) % (max - min + 1) + min;
			int b = random.nextInt(max) % (max - min + 1) + min;
			// Swapping makes a the larger operand so the answer is never negative.
			if (b > a) {
				int c = a;
				a = b;
				b = c;
			}
			model.setmSubject(a + "-" + b + "=");
			int result = a - b;
			if (result > max) {
				continue;
			}
			model.setmAnswer(result);
			if (isExist(data, model)) {
				continue;
			}
			data.add(model);
		}

		return data;
	}

	/**
	 * 乘法
	 * 
	 * @param min
	 * @param max
	 * @param count
	 */
	private static List<CaculatorModel> multiplication(int min, int max, int count) {
		List<CaculatorModel> data = new ArrayList<CaculatorModel>();
		while (data.size() < count) {
			CaculatorModel model = new CaculatorModel();
			Random random = new Random();
			int a = random.nextInt(max) % (max - min + 1) + min;
			int b = random.nextInt(max) % (max - min + 1) + min;
			int result = a * b;
			// Only products up to max are kept: with max 20, 4×5 passes and 5×5=25 is redrawn.
			if (result > max) {
				continue;
			}
			String caculate = a + "×" + b + "=";
			model.setmAnswer(a * b);
			model.setmSubject(caculate);
			if (isExist(data, model)) {
				continue;
			}
			data.add(model);
		}

		return data;
	}

	/**
	 * 除法
	 * 
	 * @param min
	 * @param max
	 * @param count
	 */
	private static List<CaculatorModel> division(int min, int max, int count) {
		List<CaculatorModel> data = new ArrayList<CaculatorModel>();
		while (data.size() < count) {
			CaculatorModel model = new CaculatorModel();
			Random random = new Random();
			int a = random.nextInt(max) % (max - min + 1) + min;
			int b = random.nextInt(max) % (max - min + 1) + min;
			// Only exact quotients are kept, and b != 0 guards the modulo when min is 0.
			if (b != 0 && a % b == 0) {
				int c = a / b;
				if (c > max) {
					continue;
				}
				String caculate = a + "÷" + b + "=";
				model.setmAnswer(a / b);
				model.setmSubject(caculate);
				if (isExist(data, model)) {
					continue;
				}
				data.add(model);
			}
		}

		return data;
	}

	/**
	 * 乘除法
	 * 
	 * @param min
	 * @param max
	 * @param count
	 */
	private static List<CaculatorModel> multiplicationAndDivision(int min, int max, int count) {
		List<CaculatorModel> data = new ArrayList<CaculatorModel>();
		while (data.size() < count) {
			Random random = new Random();
			int a = random.nextInt(max) % (max - min + 1) + min;
			int b = random.nextInt(max) % (max - min + 1) + min;
			int c = random.nextInt(max) % (max - min + 1) + min;
			// c == 0 can only occur when min is 0, and rejecting it prevents dividing by zero
			// below.
			if (c == 0 || a == b || a == c || b == c) {
				continue;
			}
			// The product must divide evenly by c: a=4, b=6, c=3 gives 24÷3=8, with subject 4×6÷3=
			// and answer 8.
			if ((a * b) % c == 0) {
				int d = (a * b) / c;
				if (d > max) {
					continue;
				}
				CaculatorModel model = new CaculatorModel();
				String caculate = a + "×" + b + "÷" + c + "=";
				model.setmAnswer((a * b) / c);
				model.setmSubject(caculate);
				if (isExist(data, model)) {
					continue;
				}
				data.add(model);
			}

		}
		return data;
	}

	/**
	 * 重复性判断
	 * 
	 * @param data
	 * @param model
	 * @return
	 */
	private static boolean isExist(List<CaculatorModel> data, CaculatorModel model) {
		// Duplicates are judged by subject text alone, so 3+4= and 4+3= count as different
		// questions.
		for (CaculatorModel m : data) {
			if (m.getmSubject().equals(model.getmSubject())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Runs the generators directly and prints the multiply-and-divide set, each line showing the
	 * subject followed by the answer.
	 */
	public static void main(String[] args) {
		List<CaculatorModel> data = new ArrayList<CaculatorModel>();
		data.addAll(subtraction(MIN_0, MAX_20, 7));
		data.addAll(addition(MIN_0, MAX_20, 7));
		data.addAll(addAndSubtract(MIN_0, MAX_20, 6));
		Collections.shuffle(data);

		multiplication(MIN_0, MAX_20, 20);

		List<CaculatorModel> data4 = multiplication(MIN_1, MAX_100, 100);
		Collections.shuffle(data4);
		data4 = data4.subList(0, 20);

		List<CaculatorModel> data5 = division(MIN_1, MAX_100, 100);

		List<CaculatorModel> data6 = multiplicationAndDivision(MIN_1, MAX_20, 20);
		for (CaculatorModel model : data6) {
			System.out.println(model.getmSubject() + model.getmAnswer());
		}
	}

}
