// Stand-in for Vault's EconomyResponse: the result of a deposit or withdrawal.
package net.milkbowl.vault.economy;

public class EconomyResponse {
	/** The plug-in reads nothing of the response. */
	public EconomyResponse(double amount, double balance, ResponseType type, String errorMessage) {
	}

	public enum ResponseType {
		SUCCESS, FAILURE
	}
}
