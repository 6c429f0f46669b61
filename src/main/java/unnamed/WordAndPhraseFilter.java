package unnamed;

import com.pridavex.ChatSentry.Main.Main;
import com.pridavex.csapi.api.APITriggerContext;
import com.pridavex.csapi.api.APIViolationType;
import com.pridavex.csapi.api.ModuleTriggerEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.regex.Matcher;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class WordAndPhraseFilter {
	Main plugin;

	public ArrayList blockedEntries = new ArrayList();
	public HashMap substitutions = new HashMap();
	public ArrayList whitelistedPhrases = new ArrayList();
	public ArrayList whitelistedCommands = new ArrayList();
	public ArrayList censorWhitelistedCommands = new ArrayList();
	public float similarityThreshold;
	public String triggerMessage;
	public boolean substitutionIntelligence;
	public boolean ignoreRegisteredCommands;
	public boolean ignoreUsernames;
	public boolean notifyEnabled;
	public boolean logEnabled;
	public boolean censorEnabled;
	public boolean censorShorten;
	public boolean censorSendBlockMessage;
	public boolean censorPartially;
	public boolean censorAutowarn;
	public boolean censorNotify;
	public String censorChar;
	public String censorReplacement;
	SimilarityChecker similarityScorer;
	AdminNotifier notifier;
	AutoPunisher punisher;

	String specialCharacters = "`~!@#$%^&*()_|+\\-=?;:'\",.<>{}[]";

	//This constructor gets the plugin instance.
	public WordAndPhraseFilter(Main instance) {
		plugin = instance;
	}

	/**
	 * Rebuilds every list and setting from config. Must run before filterMessage, which uses the
	 * scorer, notifier, punisher and censor settings set only here.
	 */
	public void reload() {
		//Load blocked words/phrases into memory.
		blockedEntries.clear();

		for (String entry : plugin.wordAndPhraseFilterConfig.getConfig().getStringList("blocked-words-and-phrases")) {
			// An empty entry or a bare prefix has no text to match, so it is skipped with a
			// warning.
			if (entry.equals("exact::") || entry.equals("exactcontains::") || entry.isEmpty()) {
				Bukkit.getLogger().log(Level.WARNING, "[ChatSentry Word & Phrase Filter] Ignored an invalid blocked entry to prevent issues.");
				continue;
			}
			//This can make a word or phrase empty, so abort adding the word/phrase in such cases.
			if (entry.replaceAll("[`~!@#$%^&*()_|+\\-=?;:'\",.<>{}\\[\\]\\\\/]", "").isEmpty()) {
				// Dropped without a warning, unlike above; a regex:: or raw:: prefix always leaves
				// letters, so those entries never end here.
				continue;
			} else if (entry.startsWith("regex::") || entry.startsWith("raw::")) {
				// Kept verbatim, case and punctuation included, since stripping would alter a
				// pattern.
				blockedEntries.add(entry);

			} else {
				// Colon is absent from this character class, so prefixes such as exact:: and
				// nocensor:: survive; "Exact::Foo-Bar!" becomes "exact::foobar" before
				// normalizing.
				entry = entry.toLowerCase().replaceAll("[`~!@#$%^&*()_|+\\-=?;'\",.<>{}\\[\\]\\\\/]", "");
				blockedEntries.add(TextNormalizer.normalize(entry));
			}
		}

		//Load substitution intelligence into memory.
		substitutions.clear();

		for (String entry : plugin.wordAndPhraseFilterConfig.getConfig().getStringList("substitution-intelligence-charset")) {
			if (entry != null) {
				// Each entry must contain the separator, or parts[1] throws. Keys keep their case,
				// values are lowercased, and a repeated key keeps the last value.
				String[] parts = entry.split(StringUtils.escapeRegex(" (->) ").toLowerCase());
				substitutions.put(parts[0], parts[1].toLowerCase());
			}
		}

		//Load whitelisted words and phrases into memory.
		whitelistedPhrases.clear();

		for (String phrase : plugin.wordAndPhraseFilterConfig.getConfig().getStringList("whitelisted-words-and-phrases")) {
			// Normalized like message input so the contains checks in filterMessage compare like
			// with like.
			whitelistedPhrases.add(TextNormalizer.normalizeSpaces(TextNormalizer.normalize(phrase.toLowerCase())));
		}

		//Load whitelisted commands into memory.
		whitelistedCommands.clear();
		censorWhitelistedCommands.clear();

		for (String entry : plugin.wordAndPhraseFilterConfig.getConfig().getStringList("whitelisted-commands")) {
			whitelistedCommands.add(entry.toLowerCase());
		}

		for (String entry : plugin.wordAndPhraseFilterConfig.getConfig().getStringList("censor-whitelisted-commands")) {
			censorWhitelistedCommands.add(entry.toLowerCase());
		}

		//Load other plugin settings into memory.
		similarityThreshold = Float.parseFloat(plugin.wordAndPhraseFilterConfig.getConfig().getString("block-similarity-threshold"));
		triggerMessage = Messages.getMessage("modules.word-and-phrase-filter.trigger", plugin);
		substitutionIntelligence = plugin.wordAndPhraseFilterConfig.getConfig().getBoolean("substitution-intelligence");
		ignoreRegisteredCommands = plugin.wordAndPhraseFilterConfig.getConfig().getBoolean("ignore-detected-registered-commands");
		ignoreUsernames = plugin.wordAndPhraseFilterConfig.getConfig().getBoolean("ignore-usernames");
		notifyEnabled = plugin.adminNotifierConfig.getConfig().getBoolean("enable-notifications-for.word-and-phrase-filter");
		logEnabled = plugin.filterConfig.getConfig().getBoolean("enable-logging-for.word-and-phrase-filter");
		censorEnabled = plugin.wordAndPhraseFilterConfig.getConfig().getBoolean("censor.enabled");
		censorShorten = plugin.wordAndPhraseFilterConfig.getConfig().getBoolean("censor.shorten");
		censorSendBlockMessage = plugin.wordAndPhraseFilterConfig.getConfig().getBoolean("censor.send-block-message-when-censored");
		censorPartially = plugin.wordAndPhraseFilterConfig.getConfig().getBoolean("censor.partially-censor");
		censorAutowarn = plugin.wordAndPhraseFilterConfig.getConfig().getBoolean("censor.autowarn-when-censored");
		censorNotify = plugin.wordAndPhraseFilterConfig.getConfig().getBoolean("censor.notify-when-censored");
		censorChar = plugin.wordAndPhraseFilterConfig.getConfig().getString("censor.censor-char");

		// Four censor characters, e.g. "****" for "*"; used when shortening long runs.
		censorReplacement = censorChar + censorChar + censorChar + censorChar;

		//Create the similarity checker.
		similarityScorer = new SimilarityChecker(plugin);

		//Get the notification and auto-punish instances from the plugin.
		notifier = plugin.getAdminNotifier();
		punisher = plugin.getAutoPunisher();
	}

	/**
	 * Returns null when the message passes, "" when it must be dropped, otherwise the censored
	 * text. With sendFeedback false nothing is sent, warned, notified or logged, which is how this
	 * method calls itself for silent re-checks. Single-word entries are tried per word first and
	 * the first hit returns; then every entry is tried against the whole message.
	 */
	public String filterMessage(Player sender, String unfiltered, boolean sendFeedback, ViolationContext warningType) {
		//Keep copies of the unfiltered message.
		String unfilteredCopy = unfiltered;
		// censored keeps the message's original case and receives the same substitutions;
		// censorWord works on it.
		String censored = unfiltered;

		//Translate and strip color codes from the message.
		String input = MessageUtils.translateColors(unfiltered);
		input = ChatColor.stripColor(input);

		// Copied so the per-message lowering below never changes the configured value.
		double threshold = similarityThreshold;

		boolean noCensor = false;

		//Convert to lowercase.
		String original = input.toLowerCase();

		//Convert the message to lower case to remove case.
		input = original;

		//Remove usernames from the message if enabled.
		if (ignoreUsernames) {
			for (Player player : Bukkit.getOnlinePlayers()) {
				input = input.replace(player.getName().toLowerCase(), "");
			}
		}

		//Remove whitelisted input from blocked input, keeping its spaces so the words after it keep
		//their positions.
		for (String phrase : (ArrayList<String>) whitelistedPhrases) {
			if (input.contains(phrase)) {
				input = input.replace(phrase, phrase.replaceAll("\\S", ""));
			}
		}

		// for anti-mentionspam
		if (plugin.mentionEnabled && (input.length() <= 25)) {
			// Subtracts 0.005 per character, so a 20-character message against 0.8 is checked at
			// 0.7, letting looser matches count.
			for (int i = 0; i < input.length(); i++) {
				threshold -= 0.005;
			}
		}

		//Don't process whitelisted commands.
		if (input.startsWith("/") && whitelistedCommands.contains(input.toLowerCase().split(" ") [0])) {
			// A whitelisted command skips all filtering. Its first token is taken after usernames
			// and whitelisted phrases were removed.
			return null;
		}

		//Ignore registered commands from being blocked.
		if (ignoreRegisteredCommands && (input.startsWith("/") && plugin.registeredCommands.contains(input.split(" ") [0]))) {
			// The command token is used as a regex, and every occurrence is removed from input.
			input = input.replaceAll(input.split(" ") [0], "");
		}

		//Process the substitution intelligence if enabled.
		if (substitutionIntelligence) {
			//Ignore small messages if anti-mention-spam is enabled.
			if (plugin.mentionEnabled) {
				// With mention handling on, inputs of 3 characters or fewer skip substitution.
				if (input.length() > 3) {
					for (Object substitution : substitutions.keySet()) {
						// input uses literal replacement; censored uses a case-insensitive regex
						// with the key escaped, and the value is read as a replacement string
						// where $ and \ are special. Keep this branch matching the one below.
						input = input.replace(((String) substitution), ((String) substitutions.get(substitution)).toLowerCase());
						censored = censored.replaceAll("(?i)(" + StringUtils.escapeRegex(((String) substitution)) + ")", ((String) substitutions.get(substitution)));
					}
				}
			} else {
				// HashMap iteration order decides which substitution runs first.
				for (Object substitution : substitutions.keySet()) {
					input = input.replace(((String) substitution), ((String) substitutions.get(substitution)).toLowerCase());
					censored = censored.replaceAll("(?i)(" + StringUtils.escapeRegex(((String) substitution)) + ")", ((String) substitutions.get(substitution)));
				}
			}
		}

		//Normalize the input.
		input = TextNormalizer.normalizeSpaces(input);

		// If removals left nothing, only the whole-message pass below runs.
		if (!(input.isEmpty())) {
			//A count to make sure unfiltered messages can be properly retrieved.
			int splitcount = -1;

			//Give warning messages and/or break out of the filter if the input contains blocked phrases.
			if (input.split(" ").length != 0) {
				//Remove whitelisted words from the input.
				for (String word: input.split(" ")) {
					// Removal is case-insensitive and also cuts whitelisted text out of the middle
					// of words; a phrase's spaces stay.
					for (String whitelist : (ArrayList<String>) whitelistedPhrases) {
						input = input.replaceAll("(?i)" + StringUtils.escapeRegex(whitelist), whitelist.replaceAll("\\S", ""));
					}
				}

				// Both arrays are indexed by splitcount, a word's position in input, so the same
				// position is taken to hold the same word in all three.
				String[] unfiltered_split = unfiltered.split(" ");
				String[] censored_split = censored.split(" ");

				//Give warning messages if the input contains a blocked word.
				//Split the phrase up into words, in case one of those words is a whitelisted phrase, it won't be flagged.
				for (String word : input.split(" ")) {
					// Incremented before any check so it equals the current word's index, starting
					// at 0.
					splitcount++;

					//Check every blocked phrase.
					for (String phrase : (ArrayList<String>) blockedEntries) {
						//Only process by whole-word if the phrase doesn't contain multiple words.
						if (phrase.split(" ").length == 1) {
							//Normalize the word being processed.
							word = TextNormalizer.normalize(word);
							
							//Entries marked with nocensor:: are blocked without censoring.
							if (phrase.contains("nocensor::")) {
								// The prefix is stripped before matching; noCensor is set again
								// for every entry.
								noCensor = true;
								phrase = phrase.replace("nocensor::", "");
							} else {
								noCensor = false;
							}

							//Ignore whitelisted commands if the command is intended for censoring.
							if (censorEnabled && !noCensor && original.startsWith("/") && censorWhitelistedCommands.contains(original.toLowerCase().split(" ")[0])) {
								// For a censor-whitelisted command the entry's text is stripped
								// from input and the entry skipped, so censorable entries never
								// block such commands.
								input = input.replace(phrase.replace("exact::", "").replace("exactcontains::", ""), "");
								continue;
							}

							if (phrase.contains("regex::")) {
								//If the regex entry is not valid, skip it to prevent problems.
								try {
									// The result is discarded; this only surfaces a
									// PatternSyntaxException before the real match below.
									word.replaceAll(phrase.replace("regex::", ""), "");
								} catch (Exception e) {
									Bukkit.getLogger().log(Level.WARNING, "[ChatSentry Intelligent Word & Phrase Filter] '" + phrase.replace("regex::", "") + "' is not valid regex: " + e.getMessage() + ". Skipping processing of this entry to prevent problems.");
									continue;
								}
								// A regex matches if removing its matches changes the word; (?i)
								// makes it case-insensitive.
								if (!TextNormalizer.normalizeSpaces(word).replaceAll("(?i)" + phrase.replace("regex::", ""), "").equals(TextNormalizer.normalizeSpaces(word))) {
									if (sendFeedback) {
										//Trigger the appropriate event.
										EventDispatcher.dispatch(new ModuleTriggerEvent(APIViolationType.MESSAGE_FILTER_BLOCK, APITriggerContext.valueOf(warningType.toString()), sender, unfilteredCopy, unfilteredCopy, unfiltered_split[splitcount]), plugin);

										//Send the block message to the sender.
										if ((!censorEnabled) || censorSendBlockMessage || noCensor || (censorWord(censored, censored_split[splitcount], phrase, noCensor).isEmpty())) {
											// Also shown when censoring cannot hide the word,
											// which censorWord signals by returning "".
											Messages.sendFormattedFramedMessage(triggerMessage.replace("{BLOCKED_CONTENT}", unfiltered_split[splitcount]), sender, plugin);
										}

										//Add a warning to the sender so they know their content is being blocked.
										if ((!censorEnabled) || censorAutowarn || noCensor) {
											//Autopunish the sender.
											punisher.addWarning(sender, "word-and-phrase-filter");
										}

										//Notify staff members.
										if ((!censorEnabled) || (noCensor && !censorNotify) || censorNotify || (filterMessage(null, unfilteredCopy, false, warningType).isEmpty())) {
											// Reached when censoring is off, notify-when-censored
											// is on, the entry is nocensor, or a silent re-run
											// drops the whole message.
											if (plugin.isAdminNotifierEnabled() && notifyEnabled) {
												notifier.notify(sender, unfiltered_split[splitcount], unfilteredCopy, false, null, BlockReason.MESSAGE_FILTER_BLOCK, warningType);
											}
											if (plugin.isDiscordNotifierEnabled()) {
												plugin.getDiscordNotifier().notifyModuleTrigger(sender, unfiltered_split[splitcount], unfilteredCopy, BlockReason.MESSAGE_FILTER_BLOCK, warningType);
											}
										}

										//Log the blocked word.
										if (plugin.isViolationsLogEnabled() && logEnabled) {
											notifier.logViolation(sender, unfiltered_split[splitcount], BlockReason.MESSAGE_FILTER_BLOCK, warningType);
										}
									}
									return censorWord(censored, censored_split[splitcount], phrase, noCensor);
								}
							}

							if (phrase.contains("exact::")) {
								// Only a word equal to the entry's text matches; "exact::bad" does
								// not hit "badly".
								if (word.equals(phrase.replace("exact::", ""))) {
									if (sendFeedback) {
										//Trigger the appropriate event.
										EventDispatcher.dispatch(new ModuleTriggerEvent(APIViolationType.MESSAGE_FILTER_BLOCK, APITriggerContext.valueOf(warningType.toString()), sender, unfilteredCopy, unfilteredCopy, unfiltered_split[splitcount]), plugin);

										//Send the block message to the sender.
										if ((!censorEnabled) || censorSendBlockMessage || noCensor){
											Messages.sendFormattedFramedMessage(triggerMessage.replace("{BLOCKED_CONTENT}", unfiltered_split[splitcount]), sender, plugin);
										}

										//Add a warning to the sender so they know their content is being blocked.
										if ((!censorEnabled) || censorAutowarn || noCensor) {
											//Autopunish the sender.
											punisher.addWarning(sender, "word-and-phrase-filter");
										}

										//Notify staff members.
										if ((!censorEnabled) || (noCensor && !censorNotify) || censorNotify || (filterMessage(null, unfilteredCopy, false, warningType).isEmpty())) {
											if (plugin.isAdminNotifierEnabled() && notifyEnabled) {
												notifier.notify(sender, unfiltered_split[splitcount], unfilteredCopy, false, null, BlockReason.MESSAGE_FILTER_BLOCK, warningType);
											}
											if (plugin.isDiscordNotifierEnabled()) {
												plugin.getDiscordNotifier().notifyModuleTrigger(sender, unfiltered_split[splitcount], unfilteredCopy, BlockReason.MESSAGE_FILTER_BLOCK, warningType);
											}
										}

										//Log the blocked word.
										if (plugin.isViolationsLogEnabled() && logEnabled) {
											notifier.logViolation(sender, unfiltered_split[splitcount], BlockReason.MESSAGE_FILTER_BLOCK, warningType);
										}
									}
									return censorWord(censored, censored_split[splitcount], phrase, noCensor);
							  }

							}
							if (phrase.contains("exactcontains::")) {
								// Any word containing the text matches, e.g. "exactcontains::bad"
								// hits "badly".
								if ((word.contains(phrase.replace("exactcontains::", "")) || (word.equals(phrase.replace("exactcontains::", ""))))) {
									if (sendFeedback) {
										//Trigger the appropriate event.
										EventDispatcher.dispatch(new ModuleTriggerEvent(APIViolationType.MESSAGE_FILTER_BLOCK, APITriggerContext.valueOf(warningType.toString()), sender, unfilteredCopy, unfilteredCopy, unfiltered_split[splitcount]), plugin);

										//Send the block message to the sender.
										if ((!censorEnabled) || censorSendBlockMessage || noCensor || (censorWord(censored, censored_split[splitcount], phrase, noCensor).isEmpty())) {
											Messages.sendFormattedFramedMessage(triggerMessage.replace("{BLOCKED_CONTENT}", unfiltered_split[splitcount]), sender, plugin);
										}

										//Add a warning to the sender so they know their content is being blocked.
										if ((!censorEnabled) || censorAutowarn || noCensor) {
											//Autopunish the sender.
											punisher.addWarning(sender, "word-and-phrase-filter");
										}

										//Notify staff members.
										if ((!censorEnabled) || (noCensor && !censorNotify) || censorNotify || (filterMessage(null, unfilteredCopy, false, warningType).isEmpty())) {
											if (plugin.isAdminNotifierEnabled() && notifyEnabled) {
												notifier.notify(sender, unfiltered_split[splitcount], unfilteredCopy, false, null, BlockReason.MESSAGE_FILTER_BLOCK, warningType);
											}
											if (plugin.isDiscordNotifierEnabled()) {
												plugin.getDiscordNotifier().notifyModuleTrigger(sender, unfiltered_split[splitcount], unfilteredCopy, BlockReason.MESSAGE_FILTER_BLOCK, warningType);
											}
										}

										//Log the blocked word.
										if (plugin.isViolationsLogEnabled() && logEnabled) {
											notifier.logViolation(sender, unfiltered_split[splitcount], BlockReason.MESSAGE_FILTER_BLOCK, warningType);
										}
									}
									return censorWord(censored, censored_split[splitcount], phrase, noCensor);
								}

							}
							if (!phrase.contains("exact::") && !phrase.contains("exactcontains::")) {
								// Plain entries match on equality, containment, or similarity at
								// or above the threshold.
								if ((word.equals(phrase)) || (similarityScorer.similarity(word, phrase) >= threshold) || (word.contains(phrase))) {
									if (sendFeedback) {
										//Trigger the appropriate event.
										EventDispatcher.dispatch(new ModuleTriggerEvent(APIViolationType.MESSAGE_FILTER_BLOCK, APITriggerContext.valueOf(warningType.toString()), sender, unfilteredCopy, unfilteredCopy, unfiltered_split[splitcount]), plugin);

										//Send the block message to the sender.
										if ((!censorEnabled) || censorSendBlockMessage || noCensor || (censorWord(censored, censored_split[splitcount], phrase, noCensor).isEmpty())) {
											Messages.sendFormattedFramedMessage(triggerMessage.replace("{BLOCKED_CONTENT}", unfiltered_split[splitcount]), sender, plugin);
										}

										//Add a warning to the sender so they know their content is being blocked.
										if ((!censorEnabled) || censorAutowarn || noCensor) {
											//Autopunish the sender.
											punisher.addWarning(sender, "word-and-phrase-filter");
										}

										//Notify staff members.
										if ((!censorEnabled) || (noCensor && !censorNotify) || censorNotify || (filterMessage(null, unfilteredCopy, false, warningType).isEmpty())) {
											if (plugin.isAdminNotifierEnabled() && notifyEnabled) {
												notifier.notify(sender, unfiltered_split[splitcount], unfilteredCopy, false, null, BlockReason.MESSAGE_FILTER_BLOCK, warningType);
											}
											if (plugin.isDiscordNotifierEnabled()) {
												plugin.getDiscordNotifier().notifyModuleTrigger(sender, unfiltered_split[splitcount], unfilteredCopy, BlockReason.MESSAGE_FILTER_BLOCK, warningType);
											}
									    }

										//Log the message if logging is enabled.
										if (plugin.isViolationsLogEnabled() && logEnabled) {
											notifier.logViolation(sender, unfilteredCopy, BlockReason.MESSAGE_FILTER_BLOCK, warningType);
										}
									}
									return censorWord(censored, censored_split[splitcount], phrase, noCensor);
								}
							}
						}
					}
				}
			}
		}

		//Give warning messages and/or break out of the filter if the input contains blocked phrases.
		//Set a boolean which indicates if a blocked phrase matched
		boolean phraseMatched = false;
		// Holds the last matching entry, since later matches overwrite earlier ones; for a regex
		// match it holds the whole raw message. matchedNoCensor is that entry's nocensor marking.
		String filteredPhraseCache = "";
		boolean matchedNoCensor = false;

		// Unlike the per-word pass this loop does not stop at the first match; every entry is
		// tested and the last hit is reported.
		for (String phrase : (ArrayList<String>) blockedEntries) {
			if (phrase.contains("nocensor::")) {
				phrase = phrase.replace("nocensor::", "");
				noCensor = true;
			} else {
				noCensor = false;
			}

			//Ignore whitelisted commands if the command is intended to be censored.
			if (censorEnabled && !noCensor && original.startsWith("/") && censorWhitelistedCommands.contains(original.toLowerCase().split(" ")[0])) {
				input = input.replace(phrase.replace("exact::", "").replace("exactcontains::", ""), "");
				continue;
			}

			if (phrase.contains("regex::")) {
				//If the regex entry is not valid, skip it to prevent problems.
				try {
					input.replaceAll(phrase.replace("regex::", ""), "");
				} catch (Exception e) {
					Bukkit.getLogger().log(Level.WARNING, "[ChatSentry Intelligent Word & Phrase Filter] '" + phrase.replace("regex::", "") + "' is not valid regex: " + e.getMessage() + ". Skipping processing of this entry to prevent problems.");
					continue;
				}
				// Applied to the normalized whole message, so a regex can span several words.
				if (!TextNormalizer.normalizeSpaces(TextNormalizer.normalize(input).replaceAll("(?i)" + phrase.replace("regex::", ""), "")).equals(TextNormalizer.normalizeSpaces(TextNormalizer.normalize(input)))) {
					//Set the filtered message cache to the raw phrase.
					filteredPhraseCache = unfilteredCopy;

					phraseMatched = true;
					matchedNoCensor = noCensor;
				}
			}

			if (phrase.contains("exactcontains::")) {
					// Spaces are removed on both sides, so "exactcontains::bad word" also catches
					// "badword" and "b ad word".
					if (TextNormalizer.normalizeSpaces(TextNormalizer.normalize(input).replace(" ", "")).contains(TextNormalizer.normalizeSpaces(phrase.replace(" ", "").replace("exact::", "").replace("exactcontains::", "")))) {
						//Cache the filtered phrase.
						filteredPhraseCache = phrase;

						phraseMatched = true;
						matchedNoCensor = noCensor;
				  }
			} else if (phrase.contains("exact::")) {
				// Matches only when the whole normalized message equals the text.
				if (TextNormalizer.normalizeSpaces(TextNormalizer.normalize(input)).equals(TextNormalizer.normalizeSpaces(phrase.replace("exact::", "")))) {
					//Cache the filtered phrase.
					filteredPhraseCache = phrase;

					phraseMatched = true;
					matchedNoCensor = noCensor;
				}
			} else if (!phrase.contains("exact::") && !phrase.startsWith("exactcontains::") && input.split(" ").length > 1) {
				//Do more thorough checks if the input contains multiple words.
				if ((TextNormalizer.normalizeSpaces(TextNormalizer.normalize(input).replace(" ", "")).contains(TextNormalizer.normalizeSpaces(phrase.replace(" ", "").replace("exact::", "").replace("exactcontains::", ""))))
				|| (TextNormalizer.normalizeSpaces(TextNormalizer.normalize(input)).equals(TextNormalizer.normalizeSpaces(phrase.replace("exact::", ""))))
				|| (similarityScorer.similarity(TextNormalizer.normalizeSpaces(phrase), TextNormalizer.normalizeSpaces(TextNormalizer.normalize(input))) >= threshold)) {
					//Cache the filtered phrase.
					filteredPhraseCache = phrase;

					// Plain entries are only tested when input has more than one word; single
					// words were covered by the per-word pass. Similarity compares the whole
					// message with the entry.
					phraseMatched = true;
					matchedNoCensor = noCensor;
				}
			}
		}

		//If a blocked phrase matched, Break out of the filter.
		if (phraseMatched) {
			noCensor = matchedNoCensor;
			//Give warning messages if the input contains a blocked phrase.
			if (filteredPhraseCache.contains("exactcontains::")) {
				// Prefixes are stripped so the block message shows the bare text.
				filteredPhraseCache = filteredPhraseCache.replace("exactcontains::", "");
			}
			if (filteredPhraseCache.contains("exact::")) {
				filteredPhraseCache = filteredPhraseCache.replace("exact::", "");
			}

			if (sendFeedback) {
				//Trigger the appropriate event.
				EventDispatcher.dispatch(new ModuleTriggerEvent(APIViolationType.MESSAGE_FILTER_BLOCK, APITriggerContext.valueOf(warningType.toString()), sender, unfilteredCopy, unfilteredCopy, filteredPhraseCache), plugin);

				// Always sent here, whatever the censor settings, because the whole message is
				// dropped.
				Messages.sendFormattedFramedMessage(triggerMessage.replace("{BLOCKED_CONTENT}", filteredPhraseCache), sender, plugin);

				//Add a warning to the sender so they know their content is being blocked.
				if ((!censorEnabled) || censorAutowarn || noCensor) {
					//Autopunish the sender.
					punisher.addWarning(sender, "word-and-phrase-filter");
				}

				//Notify staff members.
				if ((!censorEnabled) || (noCensor && !censorNotify) || censorNotify || (filterMessage(null, unfilteredCopy, false, warningType).isEmpty())) {
					if (plugin.isAdminNotifierEnabled() && notifyEnabled) {
						notifier.notify(sender, filteredPhraseCache, unfilteredCopy, false, null, BlockReason.MESSAGE_FILTER_BLOCK, warningType);
					}
					if (plugin.isDiscordNotifierEnabled()) {
						plugin.getDiscordNotifier().notifyModuleTrigger(sender, filteredPhraseCache, unfilteredCopy, BlockReason.MESSAGE_FILTER_BLOCK, warningType);
					}
				}

				//Log the message if logging is enabled.
				if (plugin.isViolationsLogEnabled() && logEnabled) {
					notifier.logViolation(sender, unfilteredCopy, BlockReason.MESSAGE_FILTER_BLOCK, warningType);
				}
			}

			//Return a blank message to prevent the player from sending the message.
			return "";
		}
		// No entry matched, so the message goes through.
		return null;
	}
	
	/**
	 * Returns "" to block the whole message, the input unchanged when censoring is off, or the
	 * censored text. Nocensor entries, matched entries under 4 characters and words over 15
	 * characters are blocked instead of censored. The length counts any exact::, exactcontains::
	 * or regex:: prefix, since callers pass the entry unstripped.
	 */
	private String censorWord(String input, String original, String blockedPhraseMatch, boolean noCensor) {
		if (noCensor) {
			return "";
		} else if (!censorEnabled) {
			return input;
		}
		
		// prevent small blocked phrases from being replaced
        if (blockedPhraseMatch.length() < 4) return ""; 

		//Ignore hilariously huge original words.
		if (original.length() > 15) return "";

		//Build a regex that matches the original word, allowing spaces between its letters.
		StringBuilder escapedWord = new StringBuilder();
		boolean firstChar = true;
		//Set the starting replacement to a blank string.
		String originalStartReplacement = "";

		//Partially-censor the word: keep the first 2 letters and replace the rest with the censor character.
		if (censorPartially) {
			// Needs original to have at least 2 characters, or substring throws.
			originalStartReplacement = original.substring(0, 2);
		}

		//Escape all RegEx characters in the original word, letter by letter.
		for (String letter : original.split("")) {
			letter = StringUtils.escapeRegex(letter);
			if (firstChar) {
				escapedWord.append(letter);
				firstChar = false;
			} else {
				// Every character after the first gets "+\s*", so "bad" becomes b+\s*a+\s*d and
				// also matches "baaad" and "b a d".
				escapedWord.append("+\\s*" + letter);
			}
		}

		//Find a matching word with RegEx (ignoring case), including any extra trailing characters up to the next space, and replace it with censor characters.
		String newInput = input.replaceAll("(?i)(" + escapedWord.toString().replace("+\\s*\\+\\s*", "+\\s*\\").replace("\\s*\\+\\s*", "") + ")[^ ]*", Matcher.quoteReplacement(originalStartReplacement + repeatCensorChar(originalStartReplacement.isEmpty() ? original : original.substring(0, original.length() - 2)))).replace("  ", " ").trim();

		//If the shorten option is enabled, replace any sequence of 13 or more censor characters with the censor replacement text.
		if (censorShorten) {
			// Runs of 13 or more censor characters become censorReplacement, e.g. 15 "*" shrink to
			// "****".
			newInput = newInput.replaceAll(StringUtils.escapeRegex(censorChar) + "{13,}", censorReplacement);
		}

		//Check for extra censored phrases (check iteratively to remove as many blocked phrases as possible)
		if (filterMessage(null, newInput, false, null) == null) {
			return newInput;
			
		} else {
		    return filterMessage(null, newInput, false, null);
		}
	}
	
	/**
	 * Reverses substitution: every value is replaced case-insensitively by its key.
	 * quoteReplacement makes $ and \ in keys literal. Order follows the HashMap and is not fixed.
	 */
	public String unsubstitute(String text) {
		for (Object letter : substitutions.keySet()) {
			text = text.replaceAll("(?i)(" + StringUtils.escapeRegex(((String) substitutions.get(letter))) + ")", Matcher.quoteReplacement(((String) letter)));
		}
		return text;
	}

	/**
	 * One censorChar per character of text, so "bad" with "#" gives "###"; empty text gives "".
	 */
	private String repeatCensorChar(String text) {
		if (text.isEmpty()) return "";
		StringBuilder sb = new StringBuilder();
		for (int ignored = 1; ignored <= text.length(); ignored++) {
			sb.append(censorChar);
		}
		return sb.toString();
	}
}
