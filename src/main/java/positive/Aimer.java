/*
 * Drives the radar each tick: update decides whether a full 360-degree sweep is running, and turn
 * issues the radar turn based on the active flag that update sets. A sweep is scheduled through
 * turnCompleteTime while the enemy registry is incomplete or some scanned enemy is not recent.
 * While a sweep is active, the radar spins until the rotation measured from startHeading stops
 * growing. Outside a sweep, three or more enemies get a spin with reversals and wall limits, two
 * get a sweep across both recent ones, and one gets a lock on the target.
 */
package positive;

/**
 * 
 * Used to scan last remaining enemies that are not updated for a long time.
 * By turning over 360 degrees in-place while enemies visible.
 */
public final class Aimer {
	/**
	 * Static, so every Aimer shares the robot passed to the most recently constructed one.
	 */
	public static Portia owner;
	public boolean  clockwise = true;
	private double startHeading = Double.POSITIVE_INFINITY;
	private double bestRotation = 0;
	private long lastReverseTime = 0;
	public boolean active = false;
	/**
	 * Tick at or after which update starts a sweep; -1 lets the first eligible tick start one, and
	 * 100000 holds it off until turn schedules a nearer time.
	 */
	private long turnCompleteTime = -1;
	
	public Aimer(Portia robot) {
		owner = robot;
	}
	
	public final void update() {
		
		// Start a full sweep once the scheduled time is reached.
		if (!active && owner.status.enemyCount > 1  && owner.status.time >= turnCompleteTime) {
			active = true;
			// Pushes the schedule far out so a sweep does not restart as soon as it ends; turn
			// pulls it back in with Math.min when another sweep is needed.
			turnCompleteTime = 100000;
			startHeading = owner.status.radarHeading;
			bestRotation = 0; 
		}
		
		// Once the registry is complete, the sweep continues only while some enemy is scanned and
		// not recent.
		if (active && EnemyRegistry.complete) {
			active = false;
			
			for (int i = 0, n = EnemyRegistry.enemies.size(); i < n; i++) {
				Enemy e = (Enemy) EnemyRegistry.enemies.get(i);
				
				if (e.isScanned && !e.isRecent) {
					active = true;
					break;
				}
			}
		}
		
		if (active) {
			if (clockwise) {
				// The sweep ends on the first tick the measured rotation from startHeading is
				// smaller than the largest seen so far; an equal value, as with an unmoved radar,
				// keeps it running.
				double deltaRotation = MathUtils.angleBetweenModReverse(startHeading, owner.status.radarHeading);
				if (deltaRotation >= bestRotation) {
					bestRotation = deltaRotation;
				} else {
					active = false;
				}
			} else {
				double deltaRotation = MathUtils.angleBetweenMod(startHeading, owner.status.radarHeading);
				if (deltaRotation >= bestRotation) {
					bestRotation = deltaRotation;
				} else {
					active = false;
				}
			}
		}
		
	}
	
	public final void turn() {
		if (active) {
			if (clockwise) {
				owner.turns.turnRadar(Double.POSITIVE_INFINITY);
			} else {
				owner.turns.turnRadar(Double.NEGATIVE_INFINITY);	
			}		
		} else {
			if (owner.status.enemyCount > 2) {
				// A sweep may be scheduled while the registry is incomplete, or when any scanned
				// enemy is not recent.
				boolean canStart = !EnemyRegistry.complete;
				// Oldest lastSeenTime among scanned, recent enemies; with none it stays
				// Long.MAX_VALUE, which always passes the reversal check below.
				long earliestEnemyTime = Long.MAX_VALUE;
				
				for (int i = 0, n = EnemyRegistry.enemies.size(); i < n; i++) {
					Enemy e = (Enemy) EnemyRegistry.enemies.get(i);
					
					if (e.isScanned) {
						if (!e.isRecent) {
							canStart = true;
						}
						else if (e.lastSeenTime < earliestEnemyTime) {
							earliestEnemyTime = e.lastSeenTime;
						}
					}
				}
	
				if (canStart) {
					// Math.min keeps an earlier schedule: at time 200 with 100000 pending this
					// sets 290, and at 201 it stays 290 rather than sliding to 291.
					turnCompleteTime = Math.min(turnCompleteTime, owner.status.time + 90);	
				} else {
					turnCompleteTime = 100000;
				}	
					
					// Reversal is considered only once every recent scanned enemy has been seen at
					// or after the last reversal, so the radar cannot flip again before refreshing
					// them.
					if (earliestEnemyTime >= lastReverseTime) {
						if (clockwise) {
							double rightMostTurnOffsetVisible = Double.POSITIVE_INFINITY;
							for (int i = 0, n=EnemyRegistry.enemies.size(); i < n; i++) {
								Enemy e = (Enemy) EnemyRegistry.enemies.get(i);
								if (e.isRecent) {
									// The loop below maps the clockwise offset into [0, 360). With
									// radar heading 100 and bearings 300 and 50, the offsets are
									// 200 and 310; the minimum, 200, exceeds 170, so the radar
									// reverses. With no recent enemy the minimum stays infinite,
									// which also reverses.
									double turnOffset = e.bearing - owner.status.radarHeading;
									
									while (turnOffset < 0) {
										turnOffset += 360;
									}
									
									if (turnOffset < rightMostTurnOffsetVisible) {
										rightMostTurnOffsetVisible = turnOffset;
									}
								}
							}
							
							if (rightMostTurnOffsetVisible > 170) {
								clockwise = false;
								lastReverseTime = owner.status.time;
							}
						} else {
							double leftMostTurnOffsetVisible = Double.POSITIVE_INFINITY;
							
							for (int i = 0, n = EnemyRegistry.enemies.size(); i < n; i++) {
								Enemy e = (Enemy) EnemyRegistry.enemies.get(i);
								// In this direction, offsets are taken to every scanned enemy
								// rather than only recent ones.
								if (e.isScanned) {
									double turnOffset = owner.status.radarHeading - e.bearing;
									
									while (turnOffset < 0) {
										turnOffset += 360;
									}
									
									if (turnOffset < leftMostTurnOffsetVisible) {
										leftMostTurnOffsetVisible = turnOffset;
									}
								}
							}
							
							if (leftMostTurnOffsetVisible > 170) {
								clockwise = true;
								lastReverseTime = owner.status.time;
							}
						}
					}
					
					if (clockwise) {
						// Within 36 units of a side wall, the turn is capped by the angle from the
						// radar heading to a fixed heading for that wall. The y check can lower
						// the cap, so in a corner the smaller limit wins; 1000 means no cap.
						double wallTurnOffset;
						if (owner.status.position.x < 36.0) {
							wallTurnOffset = MathUtils.angleBetweenModReverse(owner.status.radarHeading, 180.05);
						} else if (owner.status.position.x > Battlefield.fieldWidth - 36.0) {
							wallTurnOffset = MathUtils.angleBetweenModReverse(owner.status.radarHeading, 0.05);
						} else {
							wallTurnOffset = 1000.0;
						}
						if (owner.status.position.y < 36.0) {
							wallTurnOffset = Math.min(wallTurnOffset, MathUtils.angleBetweenModReverse(owner.status.radarHeading, 90.05));					
						} else if (owner.status.position.y > Battlefield.fieldHeight - 36.0) {
							wallTurnOffset = Math.min(wallTurnOffset, MathUtils.angleBetweenModReverse(owner.status.radarHeading, 270.05));
						}
						
						// A non-positive cap leaves no room to turn this way, so the direction
						// flips and the radar spins the other way at once.
						if (wallTurnOffset > 0) {
							owner.turns.turnRadar(wallTurnOffset);
						} else {
							clockwise = false;
							owner.turns.turnRadar( Double.NEGATIVE_INFINITY);
						}
					} else {
						double wallTurnOffset;
						if (owner.status.position.x < 36.0) {
							wallTurnOffset = MathUtils.angleBetweenMod(owner.status.radarHeading, 359.95);
						} else if (owner.status.position.x > Battlefield.fieldWidth - 36.0) {
							wallTurnOffset = MathUtils.angleBetweenMod(owner.status.radarHeading, 179.95);
						} else {
							wallTurnOffset = 1000.0;
						}
						if (owner.status.position.y < 36.0) {
							wallTurnOffset = Math.min(wallTurnOffset, MathUtils.angleBetweenMod(owner.status.radarHeading, 269.95));				
						} else if (owner.status.position.y > Battlefield.fieldHeight - 36.0) {
							wallTurnOffset = Math.min(wallTurnOffset, MathUtils.angleBetweenMod(owner.status.radarHeading, 89.95));
						}
						
						if (wallTurnOffset > 0) {
							owner.turns.turnRadar(-wallTurnOffset);
						} else {
							clockwise = true;
							owner.turns.turnRadar(Double.POSITIVE_INFINITY);
						}
					}
			} else if (owner.status.enemyCount == 2) {
				Enemy[] recent = new Enemy[2];
				int recentCount = 0;

				for (int i = 0, n=EnemyRegistry.enemies.size(); i < n; i++) {
					Enemy e = (Enemy) EnemyRegistry.enemies.get(i);
					if (e.isRecent) {
						recent[recentCount] = e;
						recentCount++;
					}
				}
				
				if (recentCount < 2) {
					if (recentCount == 0) {
						if (clockwise) {
							owner.turns.turnRadar(Double.POSITIVE_INFINITY);
						} else {
							owner.turns.turnRadar(Double.NEGATIVE_INFINITY);
						}
						// With neither enemy recent, the radar spins and any scheduled sweep is
						// cancelled.
						turnCompleteTime = 100000;
					} else {
						// Overshoots the one recent enemy by 10 degrees: an angleDiff of 30 turns
						// 40, -30 turns -40, and exactly 0 counts as negative and turns -10.
						double turnOffset = MathUtils.angleDiff(owner.status.radarHeading, recent[0].bearing);
						
						if (turnOffset > 0) {
							turnOffset += 10;
						} else {
							turnOffset -= 10;
						}
						clockwise = turnOffset > 0;
						owner.turns.turnRadar(turnOffset);
						// The other enemy is not recent, so a sweep is scheduled within 50 ticks,
						// keeping any earlier one.
						turnCompleteTime = Math.min(turnCompleteTime, owner.status.time + 50); 
					}
				} else { 
					// Ticks since last seen, plus 2, go to WallMath.angleForTime at that enemy's
					// distance; the result plus 2 degrees is the margin added past its bearing.
					int firstUnseen = (int)(owner.status.time - recent[0].lastSeenTime) + 2;
					double firstMargin = 2 + WallMath.angleForTime(recent[0].distance, firstUnseen);
					
					int secondUnseen = (int)(owner.status.time - recent[1].lastSeenTime) + 2;
					double secondMargin = 2 + WallMath.angleForTime(recent[1].distance, secondUnseen);
					
					// If either enemy has gone unseen for more than 14 ticks (unseen above 16),
					// tracking gives way to a continuous spin.
					if (firstUnseen > 16 || secondUnseen > 16) {
						if (clockwise) {
							owner.turns.turnRadar(Double.POSITIVE_INFINITY);
						} else {
							owner.turns.turnRadar(Double.NEGATIVE_INFINITY);
						}
					} else {
						
						// If the nearer enemy in the current direction is more than 180 degrees
						// away, the direction flips before the turn is computed.
						if (clockwise) {
							double firstOffset = recent[0].bearing - owner.status.radarHeading;
							if (firstOffset < 0) {
								firstOffset += 360;
							}
							
							double secondOffset = recent[1].bearing - owner.status.radarHeading;
							if (secondOffset < 0) {
								secondOffset += 360;
							}
							double closestHeading = Math.min(firstOffset, secondOffset);
							if (closestHeading > 180) {
								clockwise = false;
							}
							
						} else {
							double firstOffset = owner.status.radarHeading - recent[0].bearing;
							if (firstOffset < 0) {
								firstOffset += 360;
							}
							
							double secondOffset = owner.status.radarHeading - recent[1].bearing;
							if (secondOffset < 0) {
								secondOffset += 360;
							}
							double closestHeading = Math.min(firstOffset, secondOffset);
							if (closestHeading > 180) {
								clockwise = true;
							}
						}
							
							if (clockwise) {
								double firstOffset = recent[0].bearing - owner.status.radarHeading;
								if (firstOffset < 0) {
									firstOffset += 360;
								}
								firstOffset += firstMargin;

								double secondOffset = recent[1].bearing - owner.status.radarHeading;
								if (secondOffset < 0) {
									secondOffset += 360;
								}
								secondOffset += secondMargin;

								// Turns far enough to pass both enemies plus margins, unless that
								// exceeds 180. With heading 0, margins 5 and bearings 30 and 100,
								// the offsets are 35 and 105, so the turn is 105. With bearings 30
								// and 250 the offsets are 35 and 255, so only 35.
								double turnOffset = Math.max(firstOffset, secondOffset);
								double closestHeading = Math.min(firstOffset, secondOffset);
								if (turnOffset > 180) {
									turnOffset = closestHeading;
								}
								
								owner.turns.turnRadar(turnOffset);
								
								
							} else { 
								double firstOffset = owner.status.radarHeading - recent[0].bearing;
								if (firstOffset < 0) {
									firstOffset += 360;
								}
								firstOffset += firstMargin;

								double secondOffset = owner.status.radarHeading - recent[1].bearing;
								if (secondOffset < 0) {
									secondOffset += 360;
								}
								secondOffset += secondMargin;

								double turnOffset = Math.max(firstOffset, secondOffset);
								double closestHeading = Math.min(firstOffset, secondOffset);
								if (turnOffset > 180) {
									turnOffset = closestHeading;
								}
								
								owner.turns.turnRadar(-turnOffset);
							}
					}
					
				}
			} else if (owner.status.enemyCount == 1) {
				// A target reading under 3 ticks old is locked with the same 10-degree overshoot;
				// an older or missing reading falls back to spinning in the current direction.
				if (owner.target.hasReading && owner.status.time - owner.target.current.time < 3) {
					double turnOffset = MathUtils.angleDiff(owner.status.radarHeading, owner.target.bearing);
					
					if (turnOffset > 0) {
						turnOffset += 10;
					} else {
						turnOffset -= 10;					
					}
					clockwise = turnOffset > 0;
					owner.turns.turnRadar(turnOffset);
				} else {
					
					if (clockwise) {
						owner.turns.turnRadar(Double.POSITIVE_INFINITY);
					} else {
						owner.turns.turnRadar(Double.NEGATIVE_INFINITY);
					}
				}
				
			} else {
				// With an enemy count below one, the radar is held still.
				owner.turns.turnRadar(0);
			}
		}
	}
}
