// Stand-in for the game's net.minecraft.server.packs.repository.PackRepository.
package net.minecraft.server.packs.repository;

import java.util.List;

public record PackRepository(List<Pack> packs) {
    public Pack getPack(String id) {
        return packs.stream().filter(pack -> pack.id().equals(id)).findFirst().orElse(null);
    }
}
