/*
 * Carries one set of limits, switches and optional overrides as public final fields, plus the
 * single writable flag usesCamera2. LightingDetector gets an instance from its analyzer's
 * computeThresholds, sets usesCamera2 through fillFlags, and wraps it in the StateHolder it
 * returns for the frame. Primitive fields always hold a value, while the fourteen Double fields
 * are boxed and can each be null.
 */
package com.jallelor.sdk.lighting;

public class Thresholds {

  /**
   * Fields are declared in a different order from the constructor parameters, so match them by
   * name, not by position, when reading the two side by side.
   */
  public final boolean allowBright;

  public final double brightMax;

  public final double brightLevel;
  /**
   * Nullable, unlike the primitive brightLevel beside it; the constructor stores whatever is
   * passed, including null.
   */
  public final Double brightOverride;

  public final double brightMin;

  public final boolean allowDark;

  public final Double darkOverride;

  public final double closeLimit;

  public final double distanceMin;

  public final double distanceMax;

  public final boolean farLimitOn;

  /**
   * The width, height and ratio overrides are independent boxed values, so any one of them may be
   * null while the others are set.
   */
  public final Double widthOverride;

  public final Double heightOverride;

  public final Double ratioOverride;

  public final double pitchLimit;

  public final double yawLimit;

  public final double rollLimit;

  public final double tiltLimit;

  /**
   * The switch and its tiltLimit and tiltOverride are separate arguments, so a limit can be
   * supplied whatever the switch holds.
   */
  public final boolean allowTilt;
  public final Double tiltOverride;

  public final boolean allowOccluded;

  public final Double occlusionOverride;

  public final boolean allowMask;

  public final Double maskOverride;

  public final double exposureMin;

  public final double exposureMax;

  public final double stableTime;

  public final double faceSizeMax;
  public final double faceSizeMin;

  public final double blurLimit;

  public final double noiseLimit;

  // Set by the detector depending on the camera API in use.
  public boolean usesCamera2 = false;

  /**
   * Passed ninth, between distanceMin and distanceMax, which is easy to overlook when building the
   * argument list.
   */
  public final boolean allowSpoof;

  public final Double spoofOverride;

  public final Double gammaOverride;
  public final Double contrastOverride;
  public final Double sharpnessOverride;
  public final Double timeoutOverride;
  public final Double glareOverride;
  public final boolean allowGlare;

  /**
   * Takes 39 positional arguments: 25 primitives followed by 14 nullable Double overrides.
   * Adjacent parameters of the same type, such as the min and max pairs, compile silently if
   * swapped, so callers must keep this exact order. usesCamera2 is not a parameter; it starts
   * false and is set later by LightingDetector.fillFlags.
   */
  public Thresholds(
      final double faceSizeMin,
      final double faceSizeMax,
      final double brightMin,
      final double brightMax,
      final double exposureMin,
      final double exposureMax,
      final double closeLimit,
      final double distanceMin,
      final boolean allowSpoof,
      final double distanceMax,
      final boolean allowTilt,
      final double tiltLimit,
      final double yawLimit,
      final double pitchLimit,
      final boolean allowOccluded,
      final double rollLimit,
      final double blurLimit,
      final double noiseLimit,
      final boolean allowBright,
      final boolean allowDark,
      final boolean allowGlare,
      final double stableTime,
      final boolean allowMask,
      final boolean farLimitOn,
      final double brightLevel,

      final Double gammaOverride,
      final Double contrastOverride,
      final Double sharpnessOverride,
      final Double timeoutOverride,
      final Double widthOverride,
      final Double heightOverride,
      final Double ratioOverride,
      final Double glareOverride,
      final Double maskOverride,
      final Double spoofOverride,
      final Double occlusionOverride,
      final Double darkOverride,
      final Double brightOverride,
      final Double tiltOverride
  ) {
    // Every parameter is copied to the field of the same name with no range, ordering or null
    // checks, so a min above its max is kept as given.
    this.allowBright = allowBright;
    this.brightMax = brightMax;
    this.brightLevel = brightLevel;
    this.brightOverride = brightOverride;
    this.brightMin = brightMin;
    this.allowDark = allowDark;
    this.darkOverride = darkOverride;
    this.closeLimit = closeLimit;
    this.distanceMin = distanceMin;
    this.distanceMax = distanceMax;
    this.farLimitOn = farLimitOn;
    this.widthOverride = widthOverride;
    this.heightOverride = heightOverride;
    this.ratioOverride = ratioOverride;
    this.pitchLimit = pitchLimit;
    this.yawLimit = yawLimit;
    this.rollLimit = rollLimit;
    this.tiltLimit = tiltLimit;
    this.allowTilt = allowTilt;
    this.tiltOverride = tiltOverride;
    this.allowOccluded = allowOccluded;
    this.occlusionOverride = occlusionOverride;
    this.allowMask = allowMask;
    this.maskOverride = maskOverride;
    this.exposureMin = exposureMin;
    this.exposureMax = exposureMax;
    this.stableTime = stableTime;
    this.faceSizeMax = faceSizeMax;
    this.faceSizeMin = faceSizeMin;
    this.blurLimit = blurLimit;
    this.noiseLimit = noiseLimit;
    this.allowSpoof = allowSpoof;
    this.spoofOverride = spoofOverride;
    this.gammaOverride = gammaOverride;
    this.contrastOverride = contrastOverride;
    this.sharpnessOverride = sharpnessOverride;
    this.timeoutOverride = timeoutOverride;
    this.glareOverride = glareOverride;
    this.allowGlare = allowGlare;
  }

}
