/*
 * smoothWall limits an aim angle when the aiming point lies in a band near a wall, comparing the
 * angle against 90, 180 and 270. When the angle would pass the bearing to a limit point, that
 * bearing is returned instead. Vertical bands are checked first, and any limit they return ends
 * the call before the horizontal bands are tested. The instance fields and constructors play no
 * part in smoothWall.
 */
package positive;

public final class WallSmoother {
    double[] guessFactorsArray;
    WaveNode wave;

    public WallSmoother(double[] gf, WaveNode w) {
        this.guessFactorsArray = gf;
        this.wave = w;
    }

    public WallSmoother() {
    }

    public static double smoothWall(Vector2 center, double angle) {
        double limit;
        // In the upper half, the first band is the top strip at y >= fieldHeight - 36, and the
        // second runs from maxY - 36 up to that strip.
        if (center.y > Battlefield.halfHeight) {
            if (center.y >= Battlefield.fieldHeight - 36.0) {
                // Angles under 180 are raised to at least the bearing of the inner top-right
                // point; others are lowered to at most the bearing of the inner top-left point at
                // x 35.99.
                if (angle < 180.0) {
                    limit = MathUtils.absoluteBearing(center,
                            new Vector2(Battlefield.fieldWidth - 36.0 + 0.01,
                                    Battlefield.fieldHeight - 36.0 + 0.01));
                    if (angle < limit) {
                        return limit;
                    }
                } else {
                    limit = MathUtils.absoluteBearing(center, new Vector2(35.99, Battlefield.fieldHeight - 36.0 + 0.01));
                    if (angle > limit) {
                        return limit;
                    }
                }
            } else if (center.y > Battlefield.maxY - 36.0) {
                if (angle < 180.0) {
                    // In the second band the limit points sit 54 (18 + 36), less 0.01, to either
                    // side of center.x on the inner top line.
                    limit = MathUtils.absoluteBearing(center,
                            new Vector2(center.x + 18.0 + 36.0 - 0.01, Battlefield.fieldHeight - 36.0 + 0.01));
                    if (angle < limit) {
                        return limit;
                    }
                } else {
                    limit = MathUtils.absoluteBearing(center,
                            new Vector2(center.x - 18.0 - 36.0 + 0.01, Battlefield.fieldHeight - 36.0 + 0.01));
                    if (angle > limit) {
                        return limit;
                    }
                }
            }
        } else if (center.y <= 36.0) {
            if (angle < 180.0) {
                limit = MathUtils.absoluteBearing(center,
                        new Vector2(Battlefield.fieldWidth - 36.0 + 0.01, 35.99));
                if (angle > limit) {
                    return limit;
                }
            } else {
                limit = MathUtils.absoluteBearing(center, new Vector2(35.99, 35.99));
                if (angle < limit) {
                    return limit;
                }
            }
        } else if (center.y < Battlefield.minY + 36.0) {
            if (angle < 180.0) {
                limit = MathUtils.absoluteBearing(center,
                        new Vector2(center.x + 18.0 + 36.0 - 0.01, 35.99));
                if (angle > limit) {
                    return limit;
                }
            } else {
                limit = MathUtils.absoluteBearing(center,
                        new Vector2(center.x - 18.0 - 36.0 + 0.01, 35.99));
                if (angle < limit) {
                    return limit;
                }
            }
        }

        // Horizontal bands split the angle range at 90 and 270 instead of 180.
        if (center.x > Battlefield.halfWidth) {
            if (center.x >= Battlefield.fieldWidth - 36.0) {
                if (!(angle > 270.0) && !(angle < 90.0)) {
                    limit = MathUtils.absoluteBearing(center,
                            new Vector2(Battlefield.fieldWidth - 36.0 + 0.01, 35.99));
                    if (angle < limit) {
                        return limit;
                    }
                } else {
                    limit = MathUtils.absoluteBearing(center,
                            new Vector2(Battlefield.fieldWidth - 36.0 + 0.01,
                                    Battlefield.fieldHeight - 36.0 + 0.01));
                    // Angles below 90 are replaced by the limit, as well as those above it.
                    if (angle > limit || angle < 90.0) {
                        return limit;
                    }
                }
            } else if (center.x > Battlefield.maxX - 36.0) {
                if (!(angle > 270.0) && !(angle < 90.0)) {
                    limit = MathUtils.absoluteBearing(center,
                            new Vector2(Battlefield.fieldWidth - 36.0 + 0.01,
                                    center.y - 18.0 - 36.0 + 0.01));
                    if (angle < limit) {
                        return limit;
                    }
                } else {
                    limit = MathUtils.absoluteBearing(center,
                            new Vector2(Battlefield.fieldWidth - 36.0 + 0.01,
                                    center.y + 18.0 + 36.0 - 0.01));
                    // In the right inner band, the limit applies only to angles under 90.
                    if (angle < 90.0 && angle > limit) {
                        return limit;
                    }
                }
            }
        } else if (center.x <= 36.0) {
            if (!(angle < 90.0) && !(angle > 270.0)) {
                limit = MathUtils.absoluteBearing(center, new Vector2(35.99, 35.99));
                if (angle > limit) {
                    return limit;
                }
            } else {
                limit = MathUtils.absoluteBearing(center,
                        new Vector2(35.99, Battlefield.fieldHeight - 36.0 + 0.01));
                // On the left strip, angles above 270 are replaced as well as those below the
                // limit.
                if (angle < limit || angle > 270.0) {
                    return limit;
                }
            }
        } else if (center.x <= Battlefield.minX + 36.0) {
            if (!(angle < 90.0) && !(angle > 270.0)) {
                limit = MathUtils.absoluteBearing(center,
                        new Vector2(35.99, center.y - 18.0 - 36.0 + 0.01));
                if (angle > limit) {
                    return limit;
                }
            } else {
                limit = MathUtils.absoluteBearing(center,
                        new Vector2(35.99, center.y + 18.0 + 36.0 - 0.01));
                // In the left inner band, only angles above 270 and under the limit are changed.
                if (angle > 270.0 && angle < limit) {
                    return limit;
                }
            }
        }
        // An angle that no band restricts is returned unchanged.
        return angle;
    }
}
