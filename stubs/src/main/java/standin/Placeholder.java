package standin; /** placeholder */ final class Placeholder {}
