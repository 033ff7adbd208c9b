/*
 * Hands out one shared instance, created lazily under a lock, that picks random ints and random
 * nicknames from two fixed word lists.
 */
package company.szkj.core;

import java.util.Random;

/**
 * 随机数与随机昵称
 */
public class NameData {

    private static NameData instance;

    private static final String[] FIRST = {"快乐的", "安静的", "勇敢的", "可爱的", "机智的", "温柔的",
            "阳光的", "淡定的", "调皮的", "认真的", "迷糊的", "酷酷的"};
    private static final String[] SECOND = {"小猫", "小狗", "熊猫", "兔子", "海豚", "松鼠",
            "企鹅", "考拉", "小鹿", "狐狸", "橘子", "西瓜"};

    private final Random random = new Random();

    public static synchronized NameData getInstance() {
        if (instance == null) {
            instance = new NameData();
        }
        return instance;
    }

    /**
     * [0, bound) 的随机数
     */
    public int getRandomNumber(int bound) {
        // bound must be positive, or Random.nextInt throws IllegalArgumentException.
        return random.nextInt(bound);
    }

    public String getRandomName() {
        // Each half is picked on its own, giving 12 × 12 = 144 possible names; for example,
        // indexes 0 and 1 give "快乐的小狗".
        return FIRST[getRandomNumber(FIRST.length)] + SECOND[getRandomNumber(SECOND.length)];
    }
}
