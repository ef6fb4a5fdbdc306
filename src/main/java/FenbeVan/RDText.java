/*
 * Holds the game's display text as static strings and string arrays, with no methods. Menus,
 * options, pause choices, key labels, help pairs, bonus messages, story lines, speaker names and
 * score quips are chosen by array index elsewhere. The parallel arrays must therefore keep their
 * lengths and order.
 */
package FenbeVan;

public class RDText
{
	/* Text Strings */

	public static String pausedTitle = "GAME PAUSED", keyConflictText = "INVALID KEYS !", controlsTitle = "REDEFINE KEYS", presentsText = "presents", aboutLine1 = "Game Designed and", aboutLine2 = "Developed By", levelPrefixText = "LEVEL ", completeText = "COMPLETE", gameOverText = "GAME OVER", highScoresText = "HIGH SCORES", aboutTitle = "RED DWARF", backLabel = "back";

	/**
	 * Four entries, in the order PLAY, OPTIONS, HELP, QUIT.
	 */
	public static String menuItems[] = {
		"PLAY",
		"OPTIONS",
		"HELP",
		"QUIT" };

	public static String exitPrompt = "QUIT GAME ?", exitOptions[] = {
		"YES",
		"NO" };

	public static String optionItems[] = {
		"SOUND",
		"REDEFINE KEYS" };

	/**
	 * Index 0 is OFF and index 1 is ON, so a 0/1 value picks its label directly.
	 */
	public static String onOffLabels[] = {
		"OFF",
		"ON" };

	public static String pauseOptions[] = {
		"Continue",
		"Abort Game" };

	/**
	 * Five labels in the order left, right, up, down, fire.
	 */
	public static String controlNames[] = {
		"LEFT =",
		"RIGHT =",
		"UP =",
		"DOWN =",
		"FIRE =" };

	/**
	 * Pairs with helpLines by index: each title's action is the helpLines entry at the same
	 * position, and both arrays hold four entries.
	 */
	public static String helpTitles[] = {
		"L/R/U/D ARROW=",
		"RIGHT SOFT KEY=",
		"FIRE=",
		"LEFT SOFT KEY=" };

	public static String helpLines[] = {
		"MOVE SHIP L/R/U/D",
		"PAUSE",
		"FIRE LASERS",
		"FIRE NITRO" };

	/**
	 * Eleven entries; index 0 is an empty string, so index 0 shows no text.
	 */
	public static String bonusMessages[] = {
		"",
		"SHIELD DOWN!",
		"SHIELD POWER UP!",
		"LASER UPGRADE!",
		"GET READY !",
		"GO !",
		"ACE SHIELD!",
		"EXTRA LIFE!",
		"BATTLE SKUTTER!",
		"SIDE BLASTERS!",
		"NITRO!" };

	/**
	 * Thirty-two lines of at most 22 characters each, with empty strings separating the
	 * paragraphs.
	 */
	public static String storyLines[] = {
		"Starbug has drifted",
		"back into a simulant",
		"hunting zone. They",
		"hate humans - and",
		"Lister just about",
		"qualifies...",
		"",
		"The Dwarfers killed",
		"their revered leader.",
		"A simulant who brought",
		"countless victories,",
		"and who practically",
		"invented the double",
		"-eyebrow look.",
		"",
		"Now they want revenge",
		"- and they've brought",
		"bigger weapons.",
		"",
		"But the sims have",
		"forgotten that they",
		"upgraded Starbug.",
		"Better engines, laser",
		"cannons, and the seat",
		"doesn't squeak any",
		"more. They may have",
		"engineered their own",
		"downfall.",
		"",
		"Ruthless killers? Yes.",
		"Tactical geniuses?",
		"Not so much." };

	public static String speakerNames[] = {
		"Lister",
		"Duane Dibbley",
		"Rimmer",
		"Kryten",
		"Holly",
		"Cat",
		"Kochanski",
		"Ace",
		"Mr. Flibble" };

	/**
	 * Twenty-nine groups of one to four lines each; the first and last groups hold only empty
	 * strings.
	 */
	public static String infoLines[][] = {
		{ "" }, {
			"The all-time best",
			"lucky score I've",
			"seen in the whole",
			"of today!" }, {
			"Well I can't say",
			"I'm totally shocked!" }, {
			"Well,that score's",
			"a laugh, innit?" }, {
			"You jammy goit!",
			"" }, {
			"Gordon Bennett" }, {
			"You're utterly,",
			"utterly useless!" }, {
			"That's monumental",
			"that is. It's epoch",
			"making!" }, {
			"Maybe you should",
			"try playing pool",
			"with planets" }, {
			"You Smeeeee Heeeee!" }, {
			"Just call you badass!" }, {
			"This is worse than",
			"triple-strength",
			"catnip!" }, {
			"Mr Flibble's very",
			"cross!" }, {
			"In-smegging-credible!" }, {
			"My anxiety chip",
			"is already in",
			"overdrive!" }, {
			"Duane Dibbley ?!" }, {
			"Smoke me a kipper",
			"I'll be back for",
			"breakfast!" }, {
			"Maybe we should",
			"play The Opera",
			"Game." }, {
			"It's Lemming Sunday",
			"you're useless.",
			"Jump!" }, {
			"Smooth - with a",
			"capital smoo!" }, {
			"Step up to red",
			"alert - even if",
			"it means changing",
			"the bulb!" }, {
			"Don't worry - Rimmer",
			"hardly ever scores,",
			"either..." }, {
			"Well spin my",
			"nipple nuts",
			"and send me to",
			"Alaska!" }, {
			"Not bad - have some",
			"dogs-milk tea." }, {
			"Embarassing.",
			"Gazpacho soup",
			"embarassing!" }, {
			"Aaa000w! That was",
			"dangerous!" }, {
			"This is the first",
			"time I've been",
			"seduced by pre-",
			"determinism theory!" }, {
			"You've been playing",
			"for ages - how come",
			"you're so utterly",
			"useless?" }, {
			"",
			"" } 
		}
		;
}
