package dev.renneto.physics;

import java.util.List;

/** Face picking and placement for clamping one body against another. */
public final class ClampAlignment {
  private ClampAlignment() {}

  /** A planar face in body-local coordinates with its centre, axes and half-extents. */
  public record Face(V center, V normal, V tangent, double halfU, double halfV) {
    public V across() {
      return normal.cross(tangent);
    }
  }

  /** Target pose of the source body and the contact point on the target face. */
  public record Plan(V position, Q rotation, V contact) {}

  /**
   * Finds the box face of the body under the world-space point that faces against the look
   * direction, or null if there is none or the body is not a beam or flange.
   */
  public static Face pick(Body body, V hitPoint, V look) {
    // Wheels have no box faces to clamp against.
    if (body.kind != Body.Kind.BEAM && body.kind != Body.Kind.FLANGE) return null;
    V localPoint = body.local(hitPoint);
    V localLook = body.rotation.inverse().rotate(look);
    Face best = null;
    double bestScore = Double.POSITIVE_INFINITY;
    for (var box : BeamGeometry.boxes(body)) {
      V relative = localPoint.sub(box.center());
      V half = box.half();
      // Only boxes containing the point, within 1e-5, can supply the face.
      if (Math.abs(relative.x()) > half.x() + 1e-5
          || Math.abs(relative.y()) > half.y() + 1e-5
          || Math.abs(relative.z()) > half.z() + 1e-5) continue;
      for (int axis = 0; axis < 3; axis++) {
        for (int side : new int[] {-1, 1}) {
          V normal = axis(axis).mul(side);
          double distance = Math.abs(relative.dot(normal) - component(half, axis));
          // The point must lie on the face plane, and the face must point back against the look
          // direction.
          if (distance > 1e-5 || normal.dot(localLook) >= -1e-8) continue;
          // Plane distance decides. The tiny look term breaks ties toward the face most opposed to
          // the look.
          double score = distance + normal.dot(localLook) * 1e-7;
          if (score >= bestScore) continue;
          // The tangent is local x, or local y for faces normal to x, so it always lies in the
          // face plane.
          V tangent = axis(axis == 0 ? 1 : 0);
          V across = normal.cross(tangent);
          best = new Face(box.center().add(normal.mul(component(half, axis))), normal, tangent,
              Math.abs(half.dot(tangent)), Math.abs(half.dot(across)));
          bestScore = score;
        }
      }
    }
    return best;
  }

  private static V axis(int axis) {
    return axis == 0 ? new V(1, 0, 0) : axis == 1 ? new V(0, 1, 0) : new V(0, 0, 1);
  }

  private static double component(V value, int axis) {
    return axis == 0 ? value.x() : axis == 1 ? value.y() : value.z();
  }

  /**
   * Face two surfaces, choose the quarter turn in the face plane nearest the current source
   * attitude, and snap to a half-unit grid measured across the target face.
   */
  public static Plan align(
      Body source, Face sourceFace, Body target, Face targetFace, V clickedWorld) {
    V requiredNormal = target.rotation.rotate(targetFace.normal()).mul(-1);
    V sourceNormal = source.rotation.rotate(sourceFace.normal());
    V sourceTangent = source.rotation.rotate(sourceFace.tangent());
    double faceAngle =
        Math.max(-1, Math.min(1, sourceNormal.dot(requiredNormal)));
    V faceAxis = sourceNormal.cross(requiredNormal);
    // Parallel normals give no axis. Opposite ones get a half turn about the face tangent, and
    // matching ones need none.
    Q facing = faceAxis.length() < 1e-10
        ? (faceAngle < 0 ? Q.axis(sourceTangent, Math.PI) : Q.IDENTITY)
        : Q.axis(faceAxis, Math.atan2(faceAxis.length(), faceAngle));
    Q faced = facing.mul(source.rotation).unit();

    Q best = faced;
    double bestTurn = Double.POSITIVE_INFINITY;
    V turnedTangent = faced.rotate(sourceFace.tangent());
    V targetTangent = target.rotation.rotate(targetFace.tangent());
    // Of the four quarter turns that line the tangents up, keep the one closest to the current
    // attitude.
    for (int quarter = 0; quarter < 4; quarter++) {
      V wantedTangent = Q.axis(requiredNormal, quarter * Math.PI / 2).rotate(targetTangent);
      double angle = Math.atan2(requiredNormal.dot(turnedTangent.cross(wantedTangent)),
          turnedTangent.dot(wantedTangent));
      Q candidate = Q.axis(requiredNormal, angle).mul(faced).unit();
      double turn = candidate.angleTo(source.rotation);
      if (turn < bestTurn) {
        bestTurn = turn;
        best = candidate;
      }
    }

    V targetU = target.rotation.rotate(targetFace.tangent());
    V targetV = target.rotation.rotate(targetFace.across());
    V sourceU = best.rotate(sourceFace.tangent());
    V sourceV = best.rotate(sourceFace.across());
    // This is the turned source face's half-extent along each target axis. A quarter turn swaps
    // halfU and halfV.
    double reachU = Math.abs(sourceU.dot(targetU)) * sourceFace.halfU()
        + Math.abs(sourceV.dot(targetU)) * sourceFace.halfV();
    double reachV = Math.abs(sourceU.dot(targetV)) * sourceFace.halfU()
        + Math.abs(sourceV.dot(targetV)) * sourceFace.halfV();
    V local = target.local(clickedWorld).sub(targetFace.center());
    double u = snap(local.dot(targetFace.tangent()), targetFace.halfU(), reachU);
    double v = snap(local.dot(targetFace.across()), targetFace.halfV(), reachV);
    V contact = target.world(targetFace.center().add(targetFace.tangent().mul(u))
        .add(targetFace.across().mul(v)));
    // The body is placed so its face centre lands on the contact.
    return new Plan(contact.sub(best.rotate(sourceFace.center())), best, contact);
  }

  private static double snap(double desired, double targetHalf, double sourceHalf) {
    // A source at least as wide as the target is centred on it.
    if (sourceHalf >= targetHalf - 1e-8) return 0;
    // With targetHalf 2 and sourceHalf .5 the range is -1.5 to 1.5. A desired .3 floors 4.1 to 4,
    // giving 0.5.
    double low = -targetHalf + sourceHalf;
    double high = targetHalf - sourceHalf;
    double cell = .5;
    // Snap to the half-unit grid measured from the lowest allowed offset, then clamp the source
    // inside the target face.
    double boundary = Math.floor((desired - low) / cell + .5);
    return Math.max(low, Math.min(high, low + boundary * cell));
  }

  /** Pose of a part carried rigidly along with the source body. */
  public static Plan partPlan(Body movedRoot, Body part, Plan plan) {
    // This rotation carries movedRoot's current attitude to the planned one. Parts keep their
    // offsets from movedRoot.
    Q delta = plan.rotation().mul(movedRoot.rotation.inverse()).unit();
    return new Plan(plan.position().add(delta.rotate(part.position.sub(movedRoot.position))),
        delta.mul(part.rotation).unit(), plan.contact());
  }

  /** Moves every body of the group rigidly with the source to the plan's pose and stops it. */
  public static boolean place(List<Body> roots, Body movedRoot, Plan plan) {
    // All plans are built before any pose changes, because partPlan reads movedRoot's current
    // pose.
    List<Plan> plans = roots.stream().map(root -> partPlan(movedRoot, root, plan)).toList();
    for (int i = 0; i < roots.size(); i++) {
      Body root = roots.get(i);
      Plan next = plans.get(i);
      root.position = next.position();
      root.rotation = next.rotation();
      root.velocity = V.ZERO;
      root.angular = V.ZERO;
      root.wake();
    }
    return true;
  }
}
