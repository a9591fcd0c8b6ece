/*
 * Exposes a GET endpoint under /dpop that passes its four required query parameters to DPoPService
 * and returns the resulting proof string as the response body.
 */
package com.valtafen.utilitiesunified.controller;

import com.valtafen.utilitiesunified.service.dpop.DPoPService;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/dpop")
public class DPoPController {

    private final DPoPService dPoPService;

    public DPoPController(DPoPService dPoPService) {
        this.dPoPService = dPoPService;
    }


    /**
     * The method declares throws Exception, so any failure in the service propagates unchanged to
     * Spring's error handling.
     */
    @GetMapping("api/v1/dpopgenerate")
    public String generateDpop(@RequestParam String token, @RequestParam String htm,
                               @RequestParam String htu, @RequestParam boolean isBank) throws Exception {
        return dPoPService.generateDpopProof(token, htm, htu, isBank);
    }


}
