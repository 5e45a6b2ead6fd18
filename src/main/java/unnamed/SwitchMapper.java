/*
 * Maps one mode number to another: 1 gives 3, 2 gives 1, and any other value gives 0.
 */
package unnamed;

/**
 * 模式值映射
 */
public class SwitchMapper {
    public static int convertMode(int switchInfoMode) {
        switch (switchInfoMode) {
            case 1:
                return 3;
            case 2:
                return 1;
            default:
                return 0;
        }
    }
}
