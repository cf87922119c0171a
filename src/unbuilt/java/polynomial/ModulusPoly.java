/*
 * An immutable-by-reference polynomial whose coefficient array runs from the highest degree down
 * to the constant term, with arithmetic done through a ModulusGF field. The constructor strips
 * leading zeros so that the array length always gives the degree and a zero polynomial is exactly
 * {0}. add, multiply, negate and scaling build new arrays and pass them back through that
 * constructor, so their results are normalized too. Operations that take two polynomials throw
 * when their fields differ.
 */
package polynomial;

import com.google.zxing.pdf417.decoder.ec.ModulusGF;

/**
 * Polynomial over a finite field.
 */
public final class ModulusPoly {
  /**
   * Field that supplies every coefficient add, subtract and multiply, and the shared zero
   * polynomial.
   */
  public final ModulusGF field;
  /**
   * Index 0 holds the highest-degree coefficient; the last index holds the constant term.
   */
  public final int[] coefficients;

  /**
   * @param field Field for polynomial.
   * @param coefficients Coefficients of the polynomial.
   */
  public ModulusPoly(ModulusGF field, int[] coefficients) {
    // An empty array has no degree at all, so it is rejected rather than treated as zero.
    if (coefficients.length == 0) {
      throw new IllegalArgumentException();
    } else {
      this.field = field;
      int coefficientsLength = coefficients.length;
      // Leading zeros are trimmed only when there is more than one entry, so {0} stays as the zero
      // polynomial.
      if (coefficientsLength > 1 && coefficients[0] == 0) {
        // Skip leading zero coefficients
        int firstNonZero;
        for (firstNonZero = 1; firstNonZero < coefficientsLength && coefficients[firstNonZero] == 0; ++firstNonZero) {
        }

        // All entries were zero, for example {0,0,0}, so the result collapses to {0}.
        if (firstNonZero == coefficientsLength) {
          this.coefficients = new int[]{0};
        } else {
          this.coefficients = new int[coefficientsLength - firstNonZero];
          // Example: {0,0,4,1} gives firstNonZero 2, so {4,1} is kept, which is 4x + 1 of degree
          // 1.
          System.arraycopy(coefficients, firstNonZero, this.coefficients, 0, this.coefficients.length);
        }
      } else {
        // The caller's array is stored without a copy, so later writes to it change this
        // polynomial.
        this.coefficients = coefficients;
      }
    }
  }

  public int[] getCoefficients() {
    return coefficients;
  }

  /**
   * @return degree of this polynomial
   */
  public int getDegree() {
    // Correct only because the constructor removed leading zeros; {4,1} has degree 1.
    return coefficients.length - 1;
  }

  /**
   * @return {@code true} iff this polynomial is the monomial "0"
   */
  public boolean isZero() {
    // Since leading zeros are stripped, a zero first entry can only occur in the normalized {0}.
    return coefficients[0] == 0;
  }

  /**
   * @return coefficient of x^degree term in this polynomial
   */
  public int getCoefficient(int degree) {
    // Maps degree to array index from the end; for {4,1}, degree 0 reads index 1 (1) and degree 1
    // reads index 0 (4).
    return coefficients[coefficients.length - 1 - degree];
  }

  /**
   * @return evaluation of this polynomial at a given point
   */
  public int evaluate(int a) {
    int result;
    // At x = 0 only the constant term survives.
    if (a == 0) {
      result = getCoefficient(0);
    } else {
      int dv;
      int i;
      // At x = 1 every power is 1, so the value is just the field sum of all coefficients.
      if (a == 1) {
        result = 0;

        dv = coefficients.length;
        for (i = 0; i < dv; ++i) {
          int coefficient = coefficients[i];
          result = field.add(result, coefficient);
        }

      } else {
        // Horner's rule from the highest coefficient: for 2x + 3 at a = 5, result goes 2, then 5*2
        // + 3 = 13, reduced in the field.
        result = coefficients[0];
        dv = coefficients.length;

        for (i = 1; i < dv; ++i) {
          result = field.add(field.multiply(a, result), coefficients[i]);
        }

      }
    }
    return result;
  }

  public ModulusPoly add(ModulusPoly other) {
    if (!field.equals(other.field)) {
      throw new IllegalArgumentException("ModulusPolys do not have same ModulusGF field");
    } else if (this.isZero()) {
      // Adding zero returns the other operand itself, not a copy.
      return other;
    } else if (other.isZero()) {
      return this;
    } else {
      int[] smallerCoefficients = this.coefficients;
      int[] largerCoefficients = other.coefficients;
      // Ensures largerCoefficients is the longer array so the length difference is never negative.
      if (smallerCoefficients.length > largerCoefficients.length) {
        int[] temp = smallerCoefficients;
        smallerCoefficients = largerCoefficients;
        largerCoefficients = temp;
      }

      int[] sumDiff = new int[largerCoefficients.length];
      int lengthDiff = largerCoefficients.length - smallerCoefficients.length;
      // The longer polynomial's extra high-order terms have no partner and are copied unchanged.
      System.arraycopy(largerCoefficients, 0, sumDiff, 0, lengthDiff);

      // Aligns by constant term: index i of the longer array pairs with i - lengthDiff of the
      // shorter one.
      for (int i = lengthDiff; i < largerCoefficients.length; ++i) {
        sumDiff[i] = field.add(smallerCoefficients[i - lengthDiff], largerCoefficients[i]);
      }

      return new ModulusPoly(field, sumDiff);
    }
  }

  public ModulusPoly subtract(ModulusPoly other) {
    if (!field.equals(other.field)) {
      throw new IllegalArgumentException("ModulusPolys do not have same ModulusGF field");
    } else {
      // Subtraction is done as addition of the field negation; subtracting zero returns this
      // unchanged.
      return other.isZero() ? this : this.add(other.negate());
    }
  }

  public ModulusPoly multiply(ModulusPoly other) {
    if (!field.equals(other.field)) {
      throw new IllegalArgumentException("ModulusPolys do not have same ModulusGF field");
    } else if (!this.isZero() && !other.isZero()) {
      int[] aCoefficients = this.coefficients;
      int aLength = aCoefficients.length;
      int[] bCoefficients = other.coefficients;
      int bLength = bCoefficients.length;
      // Degrees add, so lengths combine as a + b - 1; two degree-1 inputs give 3 slots for degree
      // 2.
      int[] product = new int[aLength + bLength - 1];

      for (int i = 0; i < aLength; ++i) {
        int aCoeff = aCoefficients[i];

        for (int j = 0; j < bLength; ++j) {
          // Each product of terms i and j lands at i + j and is accumulated with field addition.
          product[i + j] = field.add(product[i + j], field.multiply(aCoeff, bCoefficients[j]));
        }
      }

      return new ModulusPoly(field, product);
    } else {
      // If either factor is zero the product is the field's shared zero polynomial.
      return field.getZero();
    }
  }

  public ModulusPoly negate() {
    int coefficientsLength = coefficients.length;
    int[] negativeCoefficients = new int[coefficientsLength];

    for (int i = 0; i < coefficientsLength; ++i) {
      // Each coefficient becomes its additive inverse, computed as 0 minus it in the field.
      negativeCoefficients[i] = field.subtract(0, coefficients[i]);
    }

    return new ModulusPoly(field, negativeCoefficients);
  }

  public ModulusPoly multiplyScalar(int scalar) {
    if (scalar == 0) {
      return field.getZero();
    } else if (scalar == 1) {
      // Scaling by one returns this same instance.
      return (ModulusPoly) this;
    } else {
      int coefficientsLength = coefficients.length;
      int[] product = new int[coefficientsLength];

      for (int i = 0; i < coefficientsLength; ++i) {
        product[i] = field.multiply(coefficients[i], scalar);
      }

      return new ModulusPoly(field, product);
    }
  }

  public ModulusPoly multiplyByMonomial(int degree, int coefficient) {
    if (degree < 0) {
      throw new IllegalArgumentException();
    } else if (coefficient == 0) {
      return field.getZero();
    } else {
      int size = coefficients.length;
      // The extra degree slots at the end stay zero, which shifts every term up by degree; {4,1}
      // times 2x^2 gives {8,2,0,0} before field reduction.
      int[] product = new int[size + degree];

      for (int i = 0; i < size; ++i) {
        product[i] = field.multiply(coefficients[i], coefficient);
      }

      return new ModulusPoly(field, product);
    }
  }

  @Override
  public String toString() {
    // Initial capacity is only a sizing hint of about 8 characters per degree.
    StringBuilder result = new StringBuilder(8 * getDegree());

    for (int degree = getDegree(); degree >= 0; --degree) {
      int coefficient = getCoefficient(degree);
      if (coefficient != 0) {
        // The sign is written before the term; the first positive term gets no leading plus.
        if (coefficient < 0) {
          result.append(" - ");
          coefficient = -coefficient;
        } else if (result.length() > 0) {
          result.append(" + ");
        }

        // A coefficient of 1 is omitted except on the constant term, so 1x prints as x.
        if (degree == 0 || coefficient != 1) {
          result.append(coefficient);
        }

        if (degree != 0) {
          if (degree == 1) {
            result.append('x');
          } else {
            result.append("");
            result.append(degree);
          }
        }
      }
    }

    return result.toString();
  }
}
