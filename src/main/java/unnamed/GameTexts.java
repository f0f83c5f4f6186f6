/*
 * Static Vietnamese text tables: seven power-up descriptions and two tables of achievement rows,
 * each row a description followed by three small integers stored as strings, which must be parsed
 * to be used as numbers. Rows are found only by position, so inserting or removing one shifts the
 * index of every row after it. The strings carry Vietnamese diacritics, so the file must be
 * compiled with the encoding it is saved in.
 */
package unnamed;

/**
 * The third field of achievementTable runs from 0 to 13, one value per goal kind, and each value
 * always pairs with the same second field. The second field alone does not separate kinds: 2
 * covers both plain kills (third 1) and kills without attacking (third 9), and 3 covers both
 * distance (2) and no-fall distance (8).
 */
public final class GameTexts {

	/**
	 * Index i describes a boost of i + 2 attack for 3 * (i + 1) seconds: index 0 gives +2 for 3s,
	 * index 6 gives +8 for 21s. From index 2 on, the text adds that the hero cannot fall to the
	 * bottom of the screen. From index 4 on, it adds that monster attacks are dodged too. The
	 * array reference is final but its elements are not, so a write into it changes the text for
	 * every reader.
	 */
	public static final String[] powerUpTexts = {
			"Tăng sức mạnh +2 ATK trong 3s.",
			"Tăng sức mạnh +3 ATK trong 6s.",
			"Tăng sức mạnh +4 ATK,làm cho nhân vật chính không bị rơi xuống đáy màn hình trong 9s.",
			"Tăng sức mạnh +5 ATK,làm cho nhân vật chính không bị rơi xuống đáy màn hình trong 12s.",
			"Tăng sức mạnh +6 ATK,làm cho nhân vật chính không bị rơi xuống đáy màn hình,tránh được đòn tấn công của quái trong 15s.",
			"Tăng sức mạnh +7 ATK,làm cho nhân vật chính không bị rơi xuống đáy màn hình,tránh được đòn tấn công của quái trong 18s.",
			"Tăng sức mạnh +8 ATK,làm cho nhân vật chính không bị rơi xuống đáy màn hình,tránh được đòn tấn công của quái trong 21s."
	};

	// Each row: description text followed by three numeric fields stored as strings.
	public static final String[][] achievementTable = {
			{
					"Kích hoạt tên lửa khởi động ở mức maximum khi mới bắt đầu màn chơi.",
					"1",
					"0",
					"0"
			}, // 0
			{
					"Giết đủ 25 quái vật.",
					"2",
					"1",
					"0"
			}, // 1
			{
					"Vượt qua 500 met đầu tiên.",
					"3",
					"2",
					"0"
			}, // 2
			{
					"Ăn 8 item trong 1 lần chơi.",
					"4",
					"3",
					"0"
			}, // 3
			{
					"Kiếm được 1000 vàng trong 1 lần chơi.",
					"5",
					"4",
					"0"
			}, // 4
			{
					"Giữ điểm SPEED BONUS  là +1 trong vòng 10 giây.",
					"7",
					"5",
					"0"
			}, // 5
			{
					"Không tấn công trong vòng 25s.",
					"10",
					"6",
					"0"
			}, // 6
			{
					"Tiêu diệt 3 quái vật cùng 1 lúc bằng cách cho bom nổ.",
					"9",
					"7",
					"0"
			}, // 7
			{
					"2 lần kích hoạt tên lửa khởi động ở mức maximum khi mới bắt đầu màn chơi.",
					"1",
					"0",
					"1"
			}, // 8
			{
					"Kiếm được 1500 vàng trong 1 lần chơi.",
					"5",
					"4",
					"1"
			}, // 9
			{
					"Trong 1000 met đầu tiên,người chơi không được làm cho nhân vật rơi xuống đáy màn hình.",
					"3",
					"8",
					"0"
			}, // 10
			{
					"Chinh phục 1000 met đầu tiên trong vòng 40 giây.",
					"3",
					"2",
					"1"
			}, // 11
			{
					"Giết 50 quái vật.",
					"2",
					"1",
					"1"
			}, // 12
			{
					"Kiếm được 2000 vàng trong 1 lần chơi.",
					"5",
					"4",
					"2"
			}, // 13
			{
					"Chinh phục 3500 met đầu tiên trong vòng 50 giây.",
					"3",
					"2",
					"2"
			}, // 14
			{
					"Tiêu diệt 10 con yêu quái mà không cần tấn công.",
					"2",
					"9",
					"0"
			}, // 15
			{
					"Giết đủ 100 quái vật.",
					"2",
					"1",
					"2"
			}, // 16
			{
					"Tiêu diệt 25 quái vật bằng cách uống thuốc thần.",
					"12",
					"11",
					"0"
			}, // 17
			{
					"Gọi 3 con yêu quái khổng lồ bằng cách ăn 3 cái kèn đá.",
					"11",
					"10",
					"0"
			}, // 18
			{
					"Giữ điểm SPEED BONUS  là +2 trong vòng 15 giây.",
					"7",
					"5",
					"1"
			}, // 19
			{
					"Ăn 15 item trong 1 lần chơi.",
					"4",
					"3",
					"1"
			}, // 20
			{
					"Trong 2250 met đầu tiên,người chơi không được làm cho nhân vật rơi xuống đáy màn hình.",
					"3",
					"8",
					"1"
			}, // 21
			{
					"3 lần kích hoạt tên lửa khởi động ở mức maximum khi mới bắt đầu màn chơi.",
					"1",
					"0",
					"2"
			}, // 22
			{
					"Tiêu diệt 4 quái vật cùng 1 lúc bằng cách cho bom nổ.",
					"9",
					"7",
					"1"
			}, // 23
			{
					"Đạt chỉ số Giới Hạn để tăng mức giới hạn khoảng cách dung nham trào lên 200 và không để dung nham xuất hiện dưới chân.",
					"6",
					"12",
					"0"
			}, // 24
			{
					"Ăn tổng cộng 35 item.",
					"4",
					"3",
					"2"
			}, // 25
			{
					"Kiếm đủ 2500 vàng trong 1 lần chơi.",
					"5",
					"4",
					"3"
			}, // 26
			{
					"Tiêu diệt hết 250 yêu quái trong 1 lần chơi.",
					"2",
					"1",
					"3"
			}, // 27
			{
					"Sử dụng bom tiêu diệt được tổng cộng 30 yêu quái trong 1 màn chơi.",
					"9",
					"7",
					"2"
			}, // 28
			{
					"4 lần kích hoạt tên lửa khởi động ở mức maximum khi mới bắt đầu màn chơi.",
					"1",
					"0",
					"3"
			}, // 29
			{
					"Chinh phục 7500 met đầu tiên trong vòng 40 giây.",
					"3",
					"2",
					"3"
			}, // 30
			{
					"Đánh trúng 2 quái vật mini trong 1 lần chơi.",
					"13",
					"13",
					"0"
			}, // 31
			{
					"Không tấn công quái trong 35s.",
					"10",
					"6",
					"1"
			}, // 32
			{
					"Chinh phục 5250 met đầu tiên trong vòng 30 giây với điều kiện nhân vật chính không bị rơi xuống đáy màn hình trong 5250 met đó.",
					"3",
					"8",
					"2"
			}, // 33
			{
					"Giữ điểm SPEED BONUS  là +3 trong vòng 20 giây.",
					"7",
					"5",
					"2"
			}, // 34
			{
					"Ăn 3 cây kèn vàng trong 1 lần chơi.",
					"11",
					"10",
					"1"
			}, // 35
			{
					"Tiêu diệt 50 quái vật bằng cách uống thuốc thần.",
					"12",
					"11",
					"1"
			}, // 36
			{
					"Đạt chỉ số Giới Hạn để tăng mức giới hạn khoảng cách dung nham trào lên 300 và không để dung nham xuất hiện dưới chân.",
					"6",
					"12",
					"1"
			}, // 37
			{
					"Trong 10000 met đầu tiên,người chơi không được làm cho nhân vật rơi xuống đáy màn hình.",
					"3",
					"8",
					"3"
			}, // 38
			{
					"Tiêu diệt 30 con yêu quái bằng cách di chuyển sang 2 bên TRÁI-PHẢI để đụng vào yêu quái.",
					"2",
					"9",
					"1"
			}, // 39
	};

	/**
	 * Same row layout as achievementTable, with 30 rows against its 40. In both tables the second
	 * and third fields mark the kind of goal, and the fourth grows with row order among rows that
	 * share that pair. For example, kills of 25, 50, 100 and 250 monsters are rows 1, 12, 16 and
	 * 27 of achievementTable, all with 2 and 1 and fourth fields 0 to 3. Here the third field also
	 * takes 14 (floors passed without dying) and 15 (potions eaten). Some goals repeat
	 * achievementTable text with another fourth field, such as the 10000-meter no-fall row: 3
	 * there, 0 here.
	 */
	public static final String[][] advancedAchievementTable = {
			{
					"Vượt qua được 2 tầng mà không bị chết(vượt qua 20000 met).",
					"14",
					"14",
					"0"
			}, // 0
			{
					"Trong 10000 met đầu tiên,người chơi không được làm cho nhân vật rơi xuống đáy màn hình.",
					"3",
					"8",
					"0"
			}, // 1
			{
					"4 lần kích hoạt tên lửa khởi động ở mức maximum khi mới bắt đầu màn chơi.",
					"1",
					"0",
					"0"
			}, // 2
			{
					"Giữ điểm SPEED BONUS  là +4 trong vòng 20 giây.",
					"7",
					"5",
					"0"
			}, // 3
			{
					"Đánh trúng 3 quái vật mini trong 1 lần chơi.",
					"13",
					"13",
					"0"
			}, // 4
			{
					"Ăn 2 cây kèn vàng trong 1 lần chơi.",
					"11",
					"10",
					"0"
			}, // 5
			{
					"Sử dụng bom tiêu diệt được tổng cộng 25 yêu quái trong 1 màn chơi.",
					"9",
					"7",
					"0"
			}, // 6
			{
					"Ăn 4 cây kèn vàng trong 1 lần chơi.",
					"11",
					"10",
					"1"
			}, // 7
			{
					"Đạt chỉ số Giới Hạn để tăng mức giới hạn khoảng cách dung nham trào lên 350 và không để dung nham xuất hiện dưới chân.",
					"6",
					"12",
					"0"
			}, // 8
			{
					"Giết đủ 750 quái vật.",
					"2",
					"1",
					"0"
			}, // 9
			{
					"Ăn đủ 3000 vàng.",
					"5",
					"4",
					"0"
			}, // 10
			{
					"Tiêu diệt 10 con yêu quái mà không cần tấn công.",
					"2",
					"9",
					"0"
			}, // 11
			{
					"Ăn đủ 4 cây kèn đá trong 1 lần chơi.",
					"11",
					"10",
					"2"
			}, // 12
			{
					"Vượt qua được 5 tầng mà không bị chết(vượt qua 50000 met).",
					"14",
					"14",
					"1"
			}, // 13
			{
					"Ăn được 3 chai thuốc thần trong 1 lần chơi.",
					"12",
					"15",
					"0"
			}, // 14
			{
					"Ăn 25 item trong 1 lần chơi.",
					"4",
					"3",
					"0"
			}, // 15
			{
					"Trong 15000 met đầu tiên,người chơi không được làm cho nhân vật rơi xuống đáy màn hình.",
					"3",
					"8",
					"1"
			}, // 16
			{
					"Chinh phục 20000 met đầu tiên trong vòng 90 giây với điều kiện nhân vật chính không bị rơi xuống đáy màn hình trong 20000 met đó.",
					"3",
					"2",
					"0"
			}, // 17
			{
					"Ăn được 3500 vàng trong 1 lần chơi.",
					"5",
					"4",
					"1"
			}, // 18
			{
					"Giữ điểm SPEED BONUS  là +5 trong vòng 30 giây.",
					"7",
					"5",
					"1"
			}, // 19
			{
					"Tiêu diệt tổng cộng 50 quái vật bằng cách uống thuốc thần.",
					"12",
					"11",
					"0"
			}, // 20
			{
					"Đạt chỉ số Giới Hạn để tăng mức giới hạn khoảng cách dung nham trào lên 400 và không để dung nham xuất hiện dưới chân.",
					"6",
					"12",
					"1"
			}, // 21
			{
					"10 lần kích hoạt tên lửa khởi động ở mức maximum khi mới bắt đầu màn chơi.",
					"1",
					"0",
					"1"
			}, // 22
			{
					"Tiêu diệt tổng cộng 55 con yêu quái trong 1 lần chơi bằng cách cho nổ bom.",
					"9",
					"7",
					"2"
			}, // 23
			{
					"Đánh trúng 5 quái vật mini trong 1 lần chơi.",
					"13",
					"13",
					"1"
			}, // 24
			{
					"Tiêu diệt 75 quái vật bằng cách uống thuốc thần trong 1 lần chơi.",
					"12",
					"11",
					"1"
			}, // 25
			{
					"Vượt qua được 10 tầng mà không bị chết (vượt qua 100000 met).",
					"14",
					"14",
					"2"
			}, // 26
			{
					"Ăn 50 item trong 1 lần chơi.",
					"4",
					"3",
					"1"
			}, // 27
			{
					"Không tấn công trong 30s.",
					"10",
					"6",
					"0"
			}, // 28
			{
					"Tiêu diệt 125 quái vật bằng cách uống thuốc thần trong 1 lần chơi.",
					"12",
					"11",
					"2"
			}, // 29
	};

}
