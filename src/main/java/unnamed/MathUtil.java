package unnamed;

public final class MathUtil {

    // atan(dy / dx) in degrees, 0..90; 0 when dy or dx is 0 (CLDC 1.1 has no Math.atan)
    public static double angleDegrees(int dy, int dx) {
        if (dy == 0 || dx == 0) {
            return 0.0D;
        }

        double y = Math.abs((double) dy);
        double x = Math.abs((double) dx);
        boolean steep = y > x;
        double t = steep ? x / y : y / x;
        // atan(t) = 2 * atan(t / (1 + sqrt(1 + t * t))), then the series converges fast (t <= 0.4143)
        t = t / (1.0D + Math.sqrt(1.0D + t * t));
        double t2 = t * t;
        double term = t;
        double sum = 0.0D;
        for (int n = 1; n < 32; n += 2) {
            sum += term / n;
            term = -term * t2;
        }

        double angle = 2.0D * sum * 180.0D / Math.PI;
        return steep ? 90.0D - angle : angle;
    }
}
