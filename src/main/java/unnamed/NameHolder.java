package unnamed;

class NameHolder {

    private String key;
    final ComponentBuilder owner;

    NameHolder(ComponentBuilder componentbuilder, String s) {
        owner = componentbuilder;
        key = s;
    }

    final String getKey() {
        return key;
    }
}
