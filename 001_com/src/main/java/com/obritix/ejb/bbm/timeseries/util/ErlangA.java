/*
 * Computes ASA for a pool of s agents whose callers abandon at rate 1/patience, and finds the
 * smallest agent count that meets an ASA target. The public methods reach computeAsa. computeAsa
 * integrates a density by Simpson's rule through genFx, which takes incomplete-gamma terms from a
 * series or a continued-fraction helper. getAgentsAsa binary-searches computeAsa, and when trunks
 * is 0 it takes its upper bound from the no-abandon model. One instance is built at class load and
 * holds a log table sized NUM_TRUNKS; every genFx call updates its public min/max fields, which
 * are used only for logging.
 */
package com.obritix.ejb.bbm.timeseries.util;

import org.apfloat.Apfloat;
import org.apfloat.ApfloatMath;

public class ErlangA {
	/**
	 * Digits of precision given to Apfloat for the e^(−θp) factor in genFx's large-exponent
	 * branch.
	 */
	private static final int MULTIPRECISION_PRECISION = 200;
	/**
	 * Indexed by agent count k, up to s. The guards cap s at MAX_NUM_ERLANGS (5000), which keeps
	 * computeAsaNoAbandons' read at index s inside the 6000 entries.
	 */
	private final double[] m_factorialLogs;
	private static final int NUM_TRUNKS = 6000;
	private static final int MAX_NUM_ERLANGS = 5000;
	/**
	 * Running extremes of genFx's exponent, shared by every caller of the singleton and used only
	 * for printing. Because they start at ±1000, a message prints only once an exponent passes
	 * those bounds.
	 */
	public double min_exponent = -1000.0;
	public double max_exponent =  1000.0;
	/**
	 * These start inverted (min high, max low), so the first value from the large-exponent branch
	 * usually sets both and is printed.
	 */
	public double min_sMuOneMinusG = 100000.0;
	public double max_sMuOneMinusG = -100000.0;
	/**
	 * Created eagerly, so the table is built when the class loads rather than on the first
	 * getInstance call.
	 */
	private static final ErlangA INSTANCE = new ErlangA();

	public static ErlangA getInstance(){

		return INSTANCE;
	}
	private ErlangA() {
		 m_factorialLogs = FactorialUtil.createLowPrecisionFactorialLogTable(NUM_TRUNKS);
	}
	
	/**
	 * Lanczos-type series for ln Γ(x) with x > 0, for example getLnGamma(5) ≈ ln 24 ≈ 3.178. The
	 * incomplete-gamma helpers use it in log form, so a large a does not overflow.
	 */
	public double getLnGamma(double x) {
		
		double[] cof = new double[]{76.18009172947146, -86.50532032941678, 24.01409824083091, -1.231739572450155,
				0.001208650973866179, -0.000005395239384953};
		double y = x;
		double tmp = x + 5.5;
		tmp -= (x + 0.5) * Math.log(tmp);
		double summation = 1.000000000190015;

		for (int j = 0; j < cof.length; ++j) {
			// y is pre-incremented, so coefficient j is divided by x + j + 1.
			summation += cof[j] / (++y);
		}

		return -tmp + Math.log(2.5066282746310007 * summation / x);
	}

	/**
	 * Regularized lower incomplete gamma P(a,x): sums x^n/(a(a+1)…(a+n)) and scales the sum by
	 * e^(−x)·x^a/Γ(a), formed in logs. getIncompleteGamma calls it only when x < a + 1. The
	 * iteration cap rises above 100 with min(x,a), and it throws instead of returning a partial
	 * sum.
	 */
	private double approximateIncompleteGammaWithSeries(double a, double x) {
		int maxIterations = Math.max(100, (int) Math.min(x, a));
		double epsilon = 3.0e-7d;
		if (x <= 0.0d) {
			if (x < 0.0d) {
				throw new IllegalArgumentException("Cannot calculate gamma(a,x) with x < 0");
			}
			return 0.0d;
		}
		double gln = getLnGamma(a);
		double ap = a;
		double sum = 1.0d / a;
		double delta = sum;
		for (int n = 1; n <= maxIterations; ++n) {
			++ap;
			delta *= x / ap;
			sum += delta;
			// Stops once the newest term is under 3e-7 of the running sum.
			if (Math.abs(delta) < Math.abs(sum) * epsilon) {
				return sum * Math.exp(-x + a * Math.log(x) - gln);
			}
		}
		throw new IllegalArgumentException(
				"Unable to calculate gamma(a,x) to within " + epsilon + " within " + maxIterations + " iterations");
	}

	/**
	 * Complement Q(a,x) = 1 − P(a,x), computed by recurrences on numerators a0/a1 and denominators
	 * b0/b1. Each step rescales both by fac = 1/a1 to keep them in double range. A step with a1 =
	 * 0 skips the rescale and the convergence test. It throws if 100 steps pass with no relative
	 * change under 3e-7.
	 */
	private double approximateIncompleteGammaWithContinuedFraction(double a, double x) {
		int maxIterations = 100;
		double epsilon = 3e-7d;
		double g = 0.0;
		double gOld = 0.0;
		double fac = 1.0;
		double b1 = 1.0;
		double b0 = 0.0;
		double a0 = 1.0;
		double gln = getLnGamma(a);
		double a1 = x;
		for (int n = 1; n <= maxIterations; ++n) {
			double ana = n - a;
			a0 = (a1 + a0 * ana) * fac;
			b0 = (b1 + b0 * ana) * fac;
			double anf = n * fac;
			a1 = x * a0 + anf * a1;
			b1 = x * b0 + anf * b1;
			if (a1 != 0.0d) {
				fac = 1.0 / a1;
				g = b1 * fac;
				if (Math.abs((g - gOld) / g) < epsilon) {
					return Math.exp(-x + a * Math.log(x) - gln) * g;
				}
				gOld = g;
			}
		}
		throw new IllegalArgumentException(
				"Unable to calculate gamma(a,x) to within " + epsilon + " within " + maxIterations + " iterations");
	}

	/**
	 * Returns P(a,x). Because a must be positive, callers need trunks > s. With a = 5, x = 3 uses
	 * the series and x = 7 uses 1 minus the continued fraction.
	 */
	private double getIncompleteGamma(double a, double x) {
		if ((x < 0.0d) || (a <= 0.0d)) {
			throw new IllegalArgumentException("getIncompleteGamma(a=" + a + ", x=" + x
					+ "): x must be nonnegative and a must be positive.");
		}
		double returnValue;
		// Series for x < a + 1, continued fraction otherwise
		if (x < a + 1.0) {
			returnValue = approximateIncompleteGammaWithSeries(a, x);
		} else {
			returnValue = 1.0d - approximateIncompleteGammaWithContinuedFraction(a, x);
		}
		return returnValue;
	}

	/**
	 * Writes values at time p, scaled by panel width x: out[0] = x·f, out[1] = x·f·e^(−θp), out[2]
	 * = x·p·f·e^(−θp), where f = s·mu·(1−g)·e^exponent. When trunks is 0, g is 0 and no gamma is
	 * computed. At p = 0 both the exponent and g are 0, so f = s·mu.
	 */
	private void genFx( double x, double p, int s, int trunks, double lambda, double mu, double theta, double[] out) {
		double exponent;
		double out1, out2, out3;

		double g = (trunks == 0.0) ? 0 : getIncompleteGamma(trunks - s, (lambda / theta) * (1.0 - Math.exp(-theta * p)));

		exponent = (lambda / theta) * (1.0 - Math.exp(-theta * p)) - s * mu * p;
		if (exponent < min_exponent) {
			min_exponent = exponent;
			System.out.println("New min exponent " + exponent);
		}
		if (exponent > max_exponent) {
			max_exponent = exponent;
			System.out.println("New max exponent " + exponent);
		}

		// Math.exp overflows near 709.78, so from 650 upward the product is built in Apfloat.
		// doubleValue can still give infinity, and the checks below only print it.
		if (exponent < 650) {
			out1 = (s * mu * (1.0 - g) * Math.exp(exponent));
			out2 = (Math.exp(-theta * p) * out1);
			out3 = p * out2;
		} else {
			if (s * mu * (1.0 - g) < min_sMuOneMinusG) {
				min_sMuOneMinusG = s * mu * (1.0 - g);
				System.out.println("New min s * mu * (1 - g) : " + min_sMuOneMinusG);
			}
			if (s * mu * (1.0 - g) > max_sMuOneMinusG) {
				max_sMuOneMinusG = s * mu * (1.0 - g);
				System.out.println("New max s * mu * (1 - g) : " + max_sMuOneMinusG);
			}
			Apfloat mpfOut1 = (new Apfloat(s * mu * (1 - g))).multiply(ApfloatMath.exp(new Apfloat(exponent)));
			Apfloat mpfOut2 = mpfOut1.multiply(new Apfloat(Math.exp(-theta * p), MULTIPRECISION_PRECISION));
			Apfloat mpfOut3 = mpfOut2.multiply(new Apfloat(p));

			out1 = mpfOut1.doubleValue();
			out2 = mpfOut2.doubleValue();
			out3 = mpfOut3.doubleValue();
		}

		out[0] = x * out1;
		out[1] = x * out2;
		out[2] = x * out3;

		// Infinite values are printed with the inputs, but they stay in out and computeAsa still
		// sums them.
		boolean errorFlag = false;
		if (Double.isInfinite(out1)) {
			System.out.println("out1 is infinite!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
			errorFlag = true;
		}
		if (Double.isInfinite(out2)) {
			System.out.println("out2 is infinite!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
			errorFlag = true;
		}
		if (Double.isInfinite(out3)) {
			System.out.println("out3 is infinite!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
			errorFlag = true;
		}
		if (Double.isInfinite(out[0])) {
			System.out.println("out[0] is infinite!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
			errorFlag = true;
		}
		if (Double.isInfinite(out[1])) {
			System.out.println("out[1] is infinite!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
			errorFlag = true;
		}
		if (Double.isInfinite(out[2])) {
			System.out.println("out[2] is infinite!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
			errorFlag = true;
		}
		if (errorFlag)
			System.out.println(">>>> x=" + x + ", p=" + p + ", s=" + s + ", trunks=" + trunks + ", lambda=" + lambda
					+ ", mu=" + mu + ", theta=" + theta);
	}

	/**
	 * The shortcut returns run before the agent-count check, so trunks == s returns 0 even when s
	 * is 0. In each of the three understaffed bands it returns 3/abandonsPerSecond without
	 * integrating; for example, workload 200 with s = 90 is below 0.5·200. Otherwise it returns
	 * intg[2]/(summ − intg[1]).
	 */
	private double computeAsa(int s, int trunks, double lambda, double tau, double abandonsPerSecond) { // lambda is per second, tau is mean service time in seconds
		double stages = 20.0/700.0;
		double workload = lambda * tau;

		if ((workload > 0) && (s == 0)) {
			throw new IllegalArgumentException("computeAsa: No agents and non-zero workload");
		}

		if (trunks == s) {
			return 0.0;
		} else if ((trunks > 0) && (trunks < s)) {
			throw new IllegalArgumentException("computeAsa: Fewer trunks than agents: " + trunks + " < " + s);
		} else if ((workload < 1000.0) && (s < workload * 0.5)) {
			return 3.0 / abandonsPerSecond;
		} else if ((1000.0 <= workload) && (workload < 1500.0) && (s < workload * 0.75)) {
			return 3.0 / abandonsPerSecond;
		}  else if ((1500.0 <= workload) && (s < workload * 0.9)) {
			return 3.0 / abandonsPerSecond;
		} 

		if ((s <= 0) || (s > MAX_NUM_ERLANGS)) {
			throw new IllegalArgumentException("Invalid number of agents " + s);
		}

		int i;
		int j;
		int k;

		double cutoff1;
		double cutoff2;
		double p;
		double x;
		double theta;
		double summ;
		double cutoff;
		double ln_workload;

		double[] k0 = new double[3];
		double[] k12 = new double[3];
		double[] k3 = new double[3];

		double[] intg = new double[3];

		int res = 100;

		theta = stages * abandonsPerSecond;
		if (workload == 0.0) return 0.0;
		ln_workload = Math.log(workload);

		// Example: lambda 1, tau 100, abandonsPerSecond 0.01 and s 120 give cutoff1 = (10 +
		// 1/0.01)·100/120 ≈ 91.67 and panel width x ≈ 0.917. When trunks is 0, cutoff2 is
		// discarded.
		cutoff1 = ((10.0 + lambda * stages / theta) * tau) / s;
		cutoff2 = (10.0 + (trunks - s) * 2) / lambda;
		cutoff = Math.min(cutoff1, cutoff2);
		if (trunks == 0) cutoff = cutoff1;
		p = 0.0;
		x = cutoff / res;

		// Simpson's rule integration over [0, cutoff]
		k0[0] = x * s / tau;
		// The first panel's left end is genFx's value at p = 0 written in directly: f = s/tau and
		// p·f = 0. Each of the 100 panels adds (left + 4·mid + right)/6, and the width is already
		// inside the genFx output.
		k0[1] = x * s / tau;
		k0[2] = 0.0;
		genFx(x, x / 2.0, s, trunks, lambda, 1 / tau, theta, k12);
		genFx(x, x, s, trunks, lambda, 1 / tau, theta, k3);
		for (j = 0; j <= 2; j++) {
			intg[j] = (k0[j] + 4.0 * k12[j] + k3[j]) / 6.0;
		}
		// Panels 2 to 100 cover [x,2x] through [99x,100x]. p advances before the calls, so it is
		// each panel's left end.
		for (i = 2; i <= res; i++) {
			p += x;
			genFx(x, p, s, trunks, lambda, 1 / tau, theta, k0);
			genFx(x, p + x / 2.0, s, trunks, lambda, 1 / tau, theta, k12);
			genFx(x, p + x, s, trunks, lambda, 1 / tau, theta, k3);
			for (j = 0; j <= 2; j++) {
				intg[j] += (k0[j] + 4.0 * k12[j] + k3[j]) / 6.0;
			}
		}

		summ = 0.0;
		// Adds exp((k−s)·ln workload − table[k]) for k = 0..s−1; the final ratio subtracts intg[1]
		// from this sum.
		for (k = 0; k <= s - 1; k++) {
			double multiplier = Math.exp((k-s)*ln_workload - m_factorialLogs[k]);
			summ += multiplier;
		}

		return intg[2] / (summ - intg[1]);
	}

	/**
	 * No-abandon model with the same trunk rules. When trunks is 0 the queue is unlimited, a must
	 * be below s (otherwise it throws), and the result is lq/lambda. Example, reading table[k] as
	 * ln k!: s = 2 and a = 1 give sum 2, sum2 1, p0inv 3 and lq = 1/3.
	 */
	private double computeAsaNoAbandons(int s, int trunks, double lambda, double tau) {
		if ((s <= 0) || (s > MAX_NUM_ERLANGS)) {
			throw new IllegalArgumentException("Invalid number of agents " + s);
		}

		if (trunks == s) {
			return 0.0;
		} else if ((trunks > 0) && (trunks < s)) {
			throw new IllegalArgumentException("computeAsa: Fewer trunks than agents: " + trunks + " < " + s);
		}

		int k;
		int j;
		double lnAPowerK;
		double tmp1;
		double sum;
		double sum2;
		double p0inv;
		double lq;
		double queue;
		double blocked;

		double result;

		double a = lambda * tau;
		if (a == 0.0) return 0.0;
		double ln_a = Math.log(a);

		sum  = 1.0;
		lnAPowerK = 0.0;
		for (k = 1; k < s; k++) {
			lnAPowerK = k * ln_a;
			sum += Math.exp(lnAPowerK - m_factorialLogs[k]);
		}

		if (trunks == 0) {
			tmp1 = (1.0 - a/s);
			if (tmp1 <= 0) throw new IllegalArgumentException("computeAsaNoAbandons: workload greater than number of agents");
			sum2 = Math.exp(s * ln_a - m_factorialLogs[s] - Math.log(tmp1));
			p0inv = sum + sum2;
			lq = Math.exp(s * ln_a + Math.log(a/s) - m_factorialLogs[s] - 2.0 * Math.log(tmp1) - Math.log(p0inv));
			result = lq / lambda;
		} else {
			sum2 = 0.0;
			// With a trunk limit the queue holds trunks − s places. blocked is the weight of the
			// full state, and dividing by lambda·(1 − blocked) counts only the rate of admitted
			// calls.
			for (j = s; j <= trunks; j++) {
				sum2 += Math.exp(j * ln_a - m_factorialLogs[s] - (j - s) * Math.log(s));
			}
			p0inv = sum + sum2;
			blocked = Math.exp(trunks * ln_a - m_factorialLogs[s] - (trunks - s) * Math.log(s) - Math.log(p0inv));
			queue = trunks - s;
			lq = Math.exp(Math.log(a/s) + s * ln_a - m_factorialLogs[s] - Math.log(p0inv) - 2.0 * Math.log(a/s - 1.0)) * (Math.pow(a/s, queue) * (queue * (a/s - 1.0) - 1.0) + 1.0);
			result = lq / (lambda * (1.0 - blocked));
		}
		return result;
	}

	/**
	 * Binary search for the smallest s whose no-abandon ASA is at or below asa, assuming ASA falls
	 * as s grows; it returns max. When trunks is 0 the search starts at
	 * tau·lambda·(1+√(1+4/(lambda·asa))). For workload 10, lambda 0.1 and asa 20 that is
	 * (int)(10·2.732) = 27, above the workload, so the a ≥ s check never fires. A result above
	 * 5000 throws.
	 */
	private int getAgentsAsaNoAbandons(int trunks, double lambda, double tau, double asa) {

		int min, max;
		int i;
		double tmpAsa;

		if (lambda == 0.0) return 0;
		if (trunks == 0) {
			min = (int) (tau * lambda * (1.0 + Math.sqrt(1.0 + 4.0 / (lambda * asa))));
		} else {
			min = 1;
		}

		if (trunks == 0) {
			max = MAX_NUM_ERLANGS + 1;
		} else {
			max = trunks;
		}

		while (max - min > 1) {
			i = (max + min) / 2;
			tmpAsa = computeAsaNoAbandons(i, trunks, lambda, tau);

			if (tmpAsa > asa) {
				min = i;
			} else {
				max = i;
			}
		}

		if (max <= MAX_NUM_ERLANGS) {
			return max;
		} else {
			throw new IllegalArgumentException("Unable to meet ASA with " + MAX_NUM_ERLANGS + " agents");
		}
	}

	/**
	 * Searches s in [1, max], where max is the no-abandon answer when trunks is 0 and min(trunks,
	 * 5000) otherwise. theta = stages·abandonsPerSecond is what computeAsa receives as its abandon
	 * rate. After the loop min is tested again and returned if it already meets the target.
	 */
	private int getAgentsAsa(int trunks, double lambda, double tau, double abandonsPerSecond, double stages, double asa) {

		int min, max;
		int i;

		double tmp_asa;
		double theta;

		theta = stages * abandonsPerSecond;

		if (lambda == 0.0) return 0;

		// A zero target is rejected before any search.
		if (asa == 0.0) throw new IllegalArgumentException("ASA must be positive");
		min = 1;

		if (trunks == 0) {
			max = getAgentsAsaNoAbandons(trunks, lambda, tau, asa);
		} else {
			max = (trunks < MAX_NUM_ERLANGS) ? trunks : MAX_NUM_ERLANGS;
		}
		while (max - min > 1) {
			i = (max + min) / 2;
			tmp_asa = computeAsa(i, trunks, lambda, tau, theta);
			if (tmp_asa > asa) {
				min = i;
			} else {
				max = i;
			}
		}

		if (computeAsa(min, trunks, lambda, tau, theta) <= asa) {
			return min;
		} else {
			return max;
		}
	}

	public int getAgentsAsaWithPatience(double lambda, double tau, double asa, double patience) {
		// Above these rate or workload limits it returns 9999 without searching. Patience is
		// capped at 400 s. The search always uses NUM_TRUNKS trunks and stages 1.0, so its upper
		// bound is 5000.
		if ((lambda > 7.777777777777778) || (lambda * tau > 8000)) return 9999; // Maximum agents

		// Cap patience at 400 seconds
		if (patience > 400.0) patience = 400.0;

		return getAgentsAsa(NUM_TRUNKS, lambda, tau, 1.0/patience, 1.0, asa);
	}

	public double getAsaWithPatience(int s, double lambda, double tau, double patience) {
		// The same limits return 3·patience with patience not yet capped, which equals
		// computeAsa's understaffed return 3/abandonsPerSecond. Otherwise patience is capped at
		// 900 s and trunks is 0, so g is 0 in every genFx call.
		if ((lambda > 7.777777777777778) || (lambda * tau > 8000)) return 3.0 * patience;
		// Cap patience at 900 seconds
		if (patience > 900.0) patience = 900.0;
		return computeAsa(s, 0, lambda, tau, 1.0/patience);
	}
}
